/*
 * Static helpers that build and show AppCompat alert dialogs: plain messages, messages that run a
 * callback from the button, two- or three-button questions, and lists to pick from. A null title
 * or message is shown as empty text. The NotCancelable variants block the back key and outside
 * touches, so the user can close them only through a button or list item. Callbacks go through
 * AndThen: button presses pass null, and list picks pass the chosen index.
 */
package au.com.privavik.helpme.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AlertDialogHelper {
    public static final String TAG = "AlertDialogHelper";

    /**
     * Callback for a dialog choice. data is null for button presses, and for list selections it is
     * the selected zero-based position, boxed as an Integer.
     */
    public interface AndThen {
        public void doThis(Object data);
    }

    public AlertDialogHelper() {
    }

    /**
     * Shows a message with the platform's OK label. Back and outside touches are blocked, so
     * tapping OK is the only way to close it, and nothing runs afterward.
     */
    public static void showAlertNotCancelable(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        // A null listener still lets the button close the dialog; nothing else happens on the
        // click.
        builder.setPositiveButton(android.R.string.ok, null);

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Same message dialog, except the back key and touches outside also close it.
     */
    public static void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(android.R.string.ok, null);

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Takes the button label from the caller instead of the platform OK string; the dialog can
     * still be cancelled.
     */
    public static void showAlert(Context context, String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(buttonText, null);

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true); //must be called AFTER create()
        dialog.show();
    }

    /**
     * andThen runs only when OK is pressed. Closing the dialog with back or an outside touch skips
     * it. This handler calls andThen without a null check, so callers must pass a non-null
     * callback.
     */
    public static void showAlertAndThen(Context context, String title, String message, final AndThen andThen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                andThen.doThis(null);
            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Same as the method above, but with a button label chosen by the caller.
     */
    public static void showAlertAndThen(Context context, String title, String message, String buttonText, final AndThen andThen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                andThen.doThis(null);
            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true); //must be called AFTER create()
        dialog.show();
    }

    /**
     * The dialog can't be cancelled, so the button is the only way out and andThen runs each time
     * the dialog closes. A null andThen is allowed and just closes the dialog.
     */
    public static void showAlertAndThenNotCancelable(Context context, String title, String message, final AndThen andThen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThen != null) {
                    andThen.doThis(null);
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Label-taking form of the method above, with the same null handling for andThen.
     */
    public static void showAlertAndThenNotCancelable(Context context, String title, String message, String buttonText, final AndThen andThen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThen != null) {
                    andThen.doThis(null);
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Two-button question that can be answered but not dismissed. Each press runs only the
     * callback for that button, and either callback may be null to simply close the dialog.
     */
    public static void askQuestionAndThenNotCancelable(Context context, String title, String message, String positiveButtonText, String negativeButtonText, final AndThen andThenPositive, final AndThen andThenNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThenPositive != null) {
                    andThenPositive.doThis(null);
                }
            }
        });

        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThenNegative != null) {
                    andThenNegative.doThis(null);
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Same as the two-button question, with a neutral button and its own nullable callback added.
     */
    public static void askQuestionAndThenNotCancelable(Context context, String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText, final AndThen andThenPositive, final AndThen andThenNegative, final AndThen andThenNeutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setMessage(message == null ? "" : message);

        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThenPositive != null) {
                    andThenPositive.doThis(null);
                }
            }
        });

        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThenNegative != null) {
                    andThenNegative.doThis(null);
                }
            }
        });

        builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (andThenNeutral != null) {
                    andThenNeutral.doThis(null);
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Shows the string array resource itemsResourceId as a tappable list with no buttons. A tap
     * closes the dialog and passes the zero-based position to andThen, for example 2 for the third
     * entry.
     */
    public static void showSelectableListNotCancelable(Context context, String title, int itemsResourceId, final AndThen andThen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setCancelable(false);

        builder.setItems(itemsResourceId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (andThen != null) {
                    andThen.doThis(which);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * List form for any in-memory list. Each row shows the object's toString, and the index passed
     * to andThen is the object's index in items.
     */
    public static void showSelectableListNotCancelable(Context context, String title, List items, final AndThen andThen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title == null ? "" : title);
        builder.setCancelable(false);

        // The adapter keeps a reference to items rather than a copy.
        builder.setAdapter(new GeneralObjectAdapter(context, items), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (andThen != null) {
                    andThen.doThis(which);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); //must be called AFTER create()
        dialog.show();
    }

    /**
     * Minimal adapter that shows each element of a raw List as one simple_list_item_1 row, using
     * the element's toString.
     */
    private static class GeneralObjectAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List mObjectList;

        GeneralObjectAdapter(Context context, List objectList) {
            layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mObjectList = objectList;
        }

        @Override
        public int getCount() {
            return mObjectList.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GeneralObjectItemViewHolder holder;

            // Only new rows are inflated, and each new row stores its TextView in a holder set as
            // the view's tag. Recycled rows arrive with their holder already attached.
            if (convertView == null) {
                convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, null);

                holder = new GeneralObjectItemViewHolder();

                holder.text1 = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            }

            // Reading the holder back from the tag serves both new and recycled rows, so it always
            // matches convertView.
            holder = (GeneralObjectItemViewHolder) convertView.getTag();

            this.bindRowData(holder, getItem(position));

            return convertView;
        }

        private void bindRowData(GeneralObjectItemViewHolder holder, Object item) {
            // Calls toString on the element, so every element in the list must be non-null.
            holder.text1.setText(item.toString());
        }

        /**
         * Per-row cache of the text view, so findViewById runs once per inflated row.
         */
        public class GeneralObjectItemViewHolder {
            TextView text1;
        }
    }
}
