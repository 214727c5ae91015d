/*
 * Lists the help numbers from ApplicationMain.helpNumberList and lets the user call one after
 * confirming. Each row's call button opens a ConfirmFragment tagged with PROMPT_CALL_NUMBER that
 * carries the chosen HelpNumber. When its positive button is reported, onPositiveButtonClicked
 * casts that data back, and callNumber starts a call to a tel: URI.
 */
package au.com.privavik.helpme.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.model.HelpNumber;

import java.util.ArrayList;
import java.util.List;

public class HelpNumbersFragment extends FragmentBase implements ConfirmFragment.ConfirmFragmentListener {
    public static final String TAG = "HelpNumbersFragment";

    @Override
    public String getTitle() {
        return getString(R.string.help_numbers_uppercase);
    }

    /**
     * Dialog id put into the ConfirmFragment arguments and matched in onPositiveButtonClicked to
     * tell this prompt apart from any other.
     */
    private static final int PROMPT_CALL_NUMBER = 1;

    HelpNumberAdapter helpNumberAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helpNumberAdapter = new HelpNumberAdapter(getActivity());
        helpNumberAdapter.setAllData(ApplicationMain.helpNumberList.items);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_numers, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lstItem = view.findViewById(R.id.lstItem);
        lstItem.setAdapter(helpNumberAdapter);
    }

    private void promptDialNumber(HelpNumber helpNumber) {
        ConfirmFragment fragment = ConfirmFragment.newInstance();

        Bundle args = new Bundle();
        args.putInt(ConfirmFragment.ARG_ID, PROMPT_CALL_NUMBER);
        args.putSerializable(ConfirmFragment.ARG_ARBITRARY_DATA_1, helpNumber);
        args.putInt(ConfirmFragment.ARG_TITLE_RESOURCE, R.string.title_dial_number);
        // The HelpNumber travels as arbitrary data 1 so the positive-button callback knows which
        // number to dial; the message embeds its number.
        args.putString(ConfirmFragment.ARG_MESSAGE_STRING, getString(R.string.message_dial_number, helpNumber.number));
        args.putInt(ConfirmFragment.ARG_POSITIVE_BUTTON_RESOURCE, R.string.ok);
        args.putInt(ConfirmFragment.ARG_NEGATIVE_BUTTON_RESOURCE, R.string.cancel);
        fragment.setArguments(args);

        // Shown with the child fragment manager, so the dialog is nested under this fragment.
        fragment.show(getChildFragmentManager(), ConfirmFragment.TAG);
    }

    @Override public void onPositiveButtonClicked(int id, Object arbitraryData1, Object arbitraryData2) {
        switch (id) {
            // Other dialog ids are ignored, and the neutral and negative callbacks do nothing
            // here.
            case PROMPT_CALL_NUMBER:
                callNumber((HelpNumber) arbitraryData1);
                break;
        }
    }

    @Override public void onNeutralButtonClicked(int id, Object arbitraryData1, Object arbitraryData2) {}

    @Override public void onNegativeButtonClicked(int id, Object arbitraryData1, Object arbitraryData2) {}

    private void callNumber(HelpNumber helpNumber) {
        // ACTION_CALL places the call directly instead of opening the dialer with the number
        // filled in, and Android requires the CALL_PHONE permission for it. The confirm dialog is
        // the only step before it.
        Intent callSomeoneIntent = new Intent(Intent.ACTION_CALL);
        callSomeoneIntent.setData(Uri.parse("tel:" + helpNumber.number));

        getActivity().startActivity(callSomeoneIntent);
    }

    public class HelpNumberAdapter extends BaseAdapter {
        private LayoutInflater li;
        private Context context;
        private List<HelpNumber> allData;

        public HelpNumberAdapter(Context context) {
            this.context = context;
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            allData = new ArrayList<HelpNumber>();
        }

        /**
         * Keeps the given list itself rather than copying it, so addData and removeData change
         * that list too. A null list shows as zero rows through getCount.
         */
        public void setAllData(List<HelpNumber> data) {
            this.allData = data;
            this.notifyDataSetChanged();
        }

        public void addData(List<HelpNumber> data) {
            this.allData.addAll(data);
            this.notifyDataSetChanged();
        }

        public void removeData(List<HelpNumber> data) {
            this.allData.removeAll(data);
            this.notifyDataSetChanged();
        }

        @Override public int getCount() {
            return allData != null ? allData.size() : 0;
        }

        @Override public HelpNumber getItem(int position) {
            // Positions past the end give null instead of throwing.
            return position < getCount() ? allData.get(position) : null;
        }

        @Override public long getItemId(int position) {
            // The position doubles as the id, so an item's id changes when items before it are
            // added or removed.
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View itemView = convertView;

            // Recycled rows reuse the holder that attachToLayout stored in the view's tag,
            // skipping inflation and findViewById.
            if (itemView == null) {
                holder = new ItemHolder();

                itemView = holder.attachToLayout();
            } else {
                holder = (ItemHolder) itemView.getTag();
            }

            holder.updateData(getItem(position));

            return itemView;
        }

        class ItemHolder {
            public TextView txtHelpNumberName;
            public TextView txtHelpNumberValue;
            public ImageView btnCall;

            public View attachToLayout() {
                View ret = li.inflate(R.layout.view_help_numer, null);

                txtHelpNumberName = ret.findViewById(R.id.txtHelpNumberName);
                txtHelpNumberValue = ret.findViewById(R.id.txtHelpNumberValue);
                btnCall = ret.findViewById(R.id.btnCall);

                ret.setTag(this);

                return ret;
            }

            public void updateData(final HelpNumber helpNumber) {
                txtHelpNumberName.setText(helpNumber.name);
                txtHelpNumberValue.setText(helpNumber.number);
                // A fresh listener is set on every bind, so a recycled row dials the item it now
                // shows, not the one it was first inflated for.
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        promptDialNumber(helpNumber);
                    }
                });
            }
        }
    }
}
