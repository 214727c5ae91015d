package au.com.privavik.helpme.framework;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for paths, size strings, MIME lookups and file operations. The copy, move,
 * rename, mkdir and delete helpers run shell commands and report success only by exit code 0.
 */
public class FileUtil {
    /**
     * Read once at class load, so a later change to the default locale does not affect size
     * strings.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /** The Constant TAG. */
    private static final String TAG = FileUtil.class.getSimpleName();
    public static final String GENERAL_MIME_TYPE = "*/*";
    private static final String B = "%1$,dB";
    private static final String KB = "%1$,.2fKB";
    private static final String MB = "%1$,.2fMB";
    private static final String GB = "%1$,.2fGB";
    /**
     * Binary units: ONE_MB is 1,048,576 bytes and ONE_GB is 1,073,741,824 bytes, computed as long.
     */
    private static final long ONE_KB = 1024;
    private static final long ONE_MB = ONE_KB * ONE_KB;
    private static final long ONE_GB = ONE_KB * ONE_MB;

    /**
     * Fallback table, consulted only when the platform MimeTypeMap has no answer.
     */
    private static HashMap<String, String> mMimeTypes = new HashMap<String, String>();

    static {
        // A file with no extension maps to the general type.
        mMimeTypes.put("", GENERAL_MIME_TYPE);

        // images
        mMimeTypes.put("png", "image/png");
        mMimeTypes.put("gif", "image/gif");
        mMimeTypes.put("jpg", "image/jpg");
        mMimeTypes.put("jpeg", "image/jpeg");
        mMimeTypes.put("bmp", "image/bmp");

        // audio
        mMimeTypes.put("mp3", "audio/mp3");
        mMimeTypes.put("wav", "audio/wav");
        mMimeTypes.put("ogg", "audio/x-ogg");
        mMimeTypes.put("mid", "audio/mid");
        mMimeTypes.put("midi", "audio/midi");
        mMimeTypes.put("amr", "audio/AMR");
        mMimeTypes.put("aac", "audio/aac");
        mMimeTypes.put("rm", "audio/x-pn-realaudio");

        // video
        mMimeTypes.put("mpeg", "video/mpeg");
        mMimeTypes.put("3gp", "video/3gpp");
        mMimeTypes.put("avi", "video/x-msvideo");
        mMimeTypes.put("rmvb", "video/x-pn-realvideo");
        mMimeTypes.put("mp4", "video/mp4");
        mMimeTypes.put("ts", "video/mp2t");
        mMimeTypes.put("mkv", "video/x-matroska");

        // archives, web and text
        mMimeTypes.put("swf", "*/swf");
        mMimeTypes.put("jar", "application/java-archive");
        mMimeTypes.put("zip", "application/zip");
        mMimeTypes.put("rar", "application/x-rar-compressed");
        mMimeTypes.put("gz", "application/gzip");
        mMimeTypes.put("htm", "text/html");
        mMimeTypes.put("html", "text/html");
        mMimeTypes.put("php", "text/php");
        mMimeTypes.put("txt", "text/plain");
        mMimeTypes.put("csv", "text/csv");
        mMimeTypes.put("xml", "text/xml");

        // books
        mMimeTypes.put("epub", "application/epub+zip");

        // apps
        mMimeTypes.put("apk", "application/vnd.android.package-archive");
    }

    /**
     * Get the simple name of a file by using its absolute path.
     * 
     * @param absolutePath
     *            The absolute path.
     * @return The simple name of itself.
     */
    public static String getFileNameByAbsolutePath(String absolutePath) {
        String result = "";

        // For "/sdcard/a/b.txt" this gives "b.txt". A path that ends in the separator, or has no
        // separator, gives "".
        int i = absolutePath.lastIndexOf(File.separator);
        if (i >= 0 && i < (absolutePath.length() - 1)) {
            result = absolutePath.substring(i + 1);
        }

        return result;
    }

    /**
     * Get a string to display the size of a file.
     * 
     * @param sizeInByte
     *            Size of a file in byte.
     * @return B/KB/MB/GB based on its size.
     */
    public static String getSizeString(long sizeInByte) {
        // Thresholds are checked from largest down, so 1536 gives "1.50KB" and 1023 gives
        // "1,023B". Grouping and decimal marks come from LOCALE. Negative sizes fall through to
        // the bytes branch.
        if (sizeInByte >= ONE_GB) {
            return String.format(LOCALE, GB, (float) sizeInByte / (float) ONE_GB);
        } else if (sizeInByte >= ONE_MB) {
            return String.format(LOCALE, MB, (float) sizeInByte / (float) ONE_MB);
        } else if (sizeInByte >= ONE_KB) {
            return String.format(LOCALE, KB, (float) sizeInByte / (float) ONE_KB);
        } else {
            return String.format(LOCALE, B, sizeInByte);
        }
    }

    /**
     * Get the extension of a file.
     * 
     * @param file
     *            File.
     * @return The extension of itself.
     */
    public static String getFileExtension(File file) {
        String result = "";

        String name = file.getName();
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz". A leading dot
        // (".nomedia") or a trailing dot gives "", which maps to the general type.
        int i = name.lastIndexOf(".");
        if (i > 0 && i < (name.length() - 1)) {
            result = name.substring(i + 1);
        }

        return result;
    }

    /**
     * Get the mime type of a file.
     * 
     * @param file
     *            File.
     * @return The mime type corresponding to itself.
     */
    public static String getFileMimeType(File file) {
        String extension = getFileExtension(file);

        return getExtensionMimeType(extension);
    }

    /**
     * Get the mime type for an extension.
     * 
     * @param extension
     *            Extension.
     * @return The mime type corresponding to itself.
     */
    public static String getExtensionMimeType(String extension) {
        // Both the platform lookup and the fallback table below, whose keys are lowercase, are
        // queried with the lowercased extension.
        String result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));

        if (result != null) {
            return result;
        }

        result = mMimeTypes.get(extension.toLowerCase(Locale.US));

        if (result != null) {
            return result;
        }

        return GENERAL_MIME_TYPE;
    }

    /**
     * Get the category (first part) of a mime type corresponding to a file.
     * 
     * @param file
     *            File.
     * @return The category of the mime type, like image, audio or video.
     */
    public static String getFileMimeTypeCategory(File file) {
        String mimeType = getFileMimeType(file);
        // Returns the text before the first slash, for example "image" from "image/png".
        int index = mimeType.indexOf("/");
        return mimeType.substring(0, index);
    }

    /**
     * 
     * Determines whether it is an image file.
     * 
     * @param file
     *            File
     * @return True if the file is an image file.
     */
    public static boolean isImageFile(File file) {
        return getFileMimeType(file).startsWith("image");
    }

    /**
     * 
     * Determines whether it is an audio file.
     * 
     * @param file
     *            File
     * @return True if the file is an audio file.
     */
    public static boolean isAudioFile(File file) {
        return getFileMimeType(file).startsWith("audio");
    }

    /**
     * 
     * Determines whether it is an video file.
     * 
     * @param file
     *            File
     * @return True if the file is an video file.
     */
    public static boolean isVideoFile(File file) {
        return getFileMimeType(file).startsWith("video");
    }

    /**
     * Determines whether all the given files are of the same mime type.
     * 
     * @param files
     *            Files.
     * @return True if they are of the same mime type.
     */
    public static boolean isAllSameMimeType(List<File> files) {
        // An empty list, or a list with a single file, returns true.
        String result = null;
        String mimeType;

        for (File file : files) {
            mimeType = getFileMimeType(file);
            if (result == null) {
                result = mimeType;
            } else if (!mimeType.equals(result)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines whether all the given files are of the same mime type category.
     * 
     * @param files
     *            Files.
     * @return True if they are of the same mime type category
     */
    public static boolean isAllSameMimeTypeCategory(List<File> files) {
        String result = null;
        String mimeTypeCategory;

        for (File file : files) {
            mimeTypeCategory = getFileMimeTypeCategory(file);
            if (result == null) {
                result = mimeTypeCategory;
            } else if (!mimeTypeCategory.equals(result)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copys a file to a directory.
     * 
     * @param src
     *            File to copy.
     * @param destDirectory
     *            The destination directory.
     * @return The new file.
     */
    public static File copyFile(File src, File destDirectory) {
        boolean result = false;

        Process p = null;

        try {
            // -R copies directories recursively. Output and errors share one stream that is never
            // read, so success is judged by the exit code alone.
            p = new ProcessBuilder().command("cp", "-RLP", src.getAbsolutePath(), destDirectory.getAbsolutePath())
                    .redirectErrorStream(true).start();
            // waitFor blocks the calling thread until the command ends. An interruption or a
            // failure to start leaves result false.
            result = (p.waitFor() == 0);

        } catch (InterruptedException e) {
            // The caller's thread keeps its interrupt.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            // Make sure the process is destoryed
            if (p != null) {
                // Runs on every path, so the child process is released even after an exception.
                p.destroy();
            }
        }

        if (result) {
            // The returned path is built from the destination and the source name; it is not read
            // back from disk.
            return new File(destDirectory.getAbsolutePath() + File.separator + src.getName());
        } else {
            return null;
        }
    }

    /**
     * Move a file to a directory.
     * 
     * @param src
     *            File to move.
     * @param destDirectory
     *            The destination directory.
     * @return The new file.
     */
    public static File moveFile(File src, File destDirectory) {
        boolean result = false;

        Process p = null;

        try {
            p = new ProcessBuilder().command("mv", src.getAbsolutePath(), destDirectory.getAbsolutePath())
                    .redirectErrorStream(true).start();
            result = (p.waitFor() == 0);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            // Make sure the process is destoryed
            if (p != null) {
                p.destroy();
            }
        }

        if (result) {
            return new File(destDirectory.getAbsolutePath() + File.separator + src.getName());
        } else {
            return null;
        }
    }

    /**
     * Rename a file or folder
     * 
     * @return The new file.
     */
    public static File renameFile(File src, String newName) {
        boolean result = false;

        Process p = null;
        try {
            // The new name goes in the same parent directory, so this renames in place rather than
            // moving.
            p = new ProcessBuilder().command("mv", src.getAbsolutePath(), src.getParent() + File.separator + newName).redirectErrorStream(true)
                    .start();
            result = (p.waitFor() == 0);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            // Make sure the process is destoryed
            if (p != null) {
                p.destroy();
            }
        }

        if (result) {
            return new File(src.getParent() + File.separator + newName);
        } else {
            return null;
        }
    }

    /**
     * Creates a folder.
     * 
     * @param parentDirectory
     *            The directory to create the folder in.
     * @param folderName
     *            The name of the new folder.
     * @return True if the folder has been created.
     */
    public static boolean createFolder(File parentDirectory, String folderName) {
        boolean result = false;

        Process p = null;
        try {
            // -p creates any missing parents and succeeds when the folder already exists.
            p = new ProcessBuilder().command("mkdir", "-p", parentDirectory.getAbsolutePath() + File.separator + folderName)
                    .redirectErrorStream(true).start();
            result = (p.waitFor() == 0);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            // Make sure the process is destoryed
            if (p != null) {
                p.destroy();
            }
        }

        return result;
    }

    /**
     * Delete a file or folder (and all its content). Using the rm shell command.
     * 
     * @param file
     *            The file or folder to delete.
     * @return True if the file or folder and all its content has been deleted. False if at least one file or folder could not be deleted.
     */
    public static boolean deleteFileVA(File file) {
        boolean result = false;

        Process p = null;
        try {
            // With -f, a path that does not exist still exits with 0, so this returns true.
            p = new ProcessBuilder().command("rm", "-rf", file.getAbsolutePath()).redirectErrorStream(true).start();
            result = (p.waitFor() == 0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        } finally {
            // Make sure the process is destoryed
            if (p != null) {
                p.destroy();
            }
        }

        return result;
    }

    /**
     * Delete multiple files. Using normal permission.
     * 
     * @param files
     *            The files or folders to delete.
     * @return True if all the files are deleted. False if at least one file cannot be deleted.
     */
    public static boolean deleteFiles(List<File> files) {
        boolean result = true;

        for (File file : files) {
            // Short-circuit: after the first failure the remaining files are not attempted.
            result = result && deleteFileVB(file);
        }

        return result;
    }

    /**
     * Delete a file or folder (and all its content). Using normal permission.
     * 
     * @param source
     *            The file or folder to delete.
     * @return True if the file or folder and all its content has been deleted. False if at least one file or folder could not be deleted.
     */
    public static boolean deleteFileVB(File source) {
        // A null or missing source counts as a failed delete.
        if ((source == null) || !source.exists()) {
            return false;
        }

        if (source.isFile()) {
            return source.delete();
        }

        // Check if it is a folder.
        if (source.isDirectory()) {
            File[] files = source.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (files == null) {
                return false;
            }

            if (files.length > 0) {
                boolean result = true;

                for (File f : files) {
                    // Children go first because a directory can only be removed once it is empty.
                    // The first failing child stops the rest.
                    result = result && deleteFileVB(f);
                }

                if (result) {
                    return source.delete();
                } else {
                    return false;
                }
            } else {
                return source.delete();
            }
        }

        // Neither a regular file nor a folder.
        return false;
    }
}
