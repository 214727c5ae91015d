/*
 * Joins a list of strings into one string, wrapped in an optional prefix and postfix, with an
 * optional separator between the kept items, and can skip null or empty entries.
 */
package au.com.privavik.helpme.util;

import java.util.List;

public class StringUtil
{
    public static String mergeStrings(
        List<String> strings,
        String prefix,
        String postfix,
        String separator,
        boolean includeAlways,
        boolean ignoreBlank
    )
    {
        StringBuilder builder = new StringBuilder();
        // A null or empty list gives prefix plus postfix only when includeAlways is set, and ""
        // otherwise; a non-empty list whose items are all skipped still gets both.
        if( strings != null && !strings.isEmpty() ) {
            boolean first = true;
            if( prefix != null ) {
                builder.append( prefix );
            }
            for( String string : strings ) {
                // With ignoreBlank false, null items are kept and StringBuilder appends them as
                // "null"; for example, ["a","","b"] with "[", "]" and "," gives "[a,b]" when
                // blanks are ignored and "[a,,b]" otherwise.
                if( (  string != null && !string.isEmpty() ) ||
                    !ignoreBlank )
                {
                    if( first ) {
                        builder.append( string );
                    }
                    else {
                        if( separator != null ) {
                            builder.append( separator );
                            builder.append( string );
                        }
                        else {
                            builder.append( string );
                        }
                    }
                    first = false;
                }
            }
            if( postfix != null ) {
                builder.append( postfix );
            }
        }
        else {
            if( includeAlways ) {
                if( prefix != null ) {
                    builder.append( prefix );
                }
                if( postfix != null ) {
                    builder.append( postfix );
                }
            }
        }
        return builder.toString();
    }
}
