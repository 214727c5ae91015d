/*
 * Lists the notes held in ApplicationMain.noteList.items, one row per note showing its formatted
 * update time, and passes the tapped Note to the host through MyNotesFragmentListener. The adapter
 * is made in onCreate and bound to the ListView in onViewCreated. NoteAdapter keeps the same list
 * object it is given, and each row view carries an ItemHolder in its tag so recycled rows skip the
 * lookup of the text view.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.CallbackUtil;
import au.com.privavik.helpme.framework.DateFormatUtil;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.model.Note;

import java.util.ArrayList;
import java.util.List;

public class MyNotesFragment extends FragmentBase implements AdapterView.OnItemClickListener {

	public static final String TAG = "MyNotesFragment";

	NoteAdapter noteAdapter;

	MyNotesFragment.MyNotesFragmentListener callback;

	public MyNotesFragment() {
	}

	public interface MyNotesFragmentListener {
		void onNoteSelected(Note note);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = CallbackUtil.getCallback(MyNotesFragmentListener.class, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noteAdapter = new NoteAdapter(getActivity());
		// The adapter keeps this list object itself, so addData and removeData change
		// ApplicationMain.noteList.items too.
		noteAdapter.setAllData(ApplicationMain.noteList.items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_notes, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.lstItem);
		listView.setAdapter(noteAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public String getTitle() {
		return getString(R.string.my_notes_uppercase);
	}

	public class NoteAdapter extends BaseAdapter {

		private List<Note> allData;
		private LayoutInflater li;
		private Context context;

		/**
		 * Created once per new row view and stored as its tag; getView reads it back when the view
		 * is recycled.
		 */
		class ItemHolder {

			public TextView txtNoteUpdateTimestamp;

			public View attachToLayout() {
				// Inflated without a parent, so the row is not attached here; the ListView adds
				// it.
				View view = li.inflate(R.layout.view_note, null);
				txtNoteUpdateTimestamp = (TextView) view.findViewById(R.id.txtNoteUpdateTimestamp);
				view.setTag(this);
				return view;
			}

			public void updateData(Note note) {
				txtNoteUpdateTimestamp.setText(DateFormatUtil.formatDate(MyNotesFragment.this.getActivity(),
						note.updateTimestamp));
			}
		}

		public NoteAdapter(Context context) {
			this.context = context;
			li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			allData = new ArrayList<Note>();
		}

		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#getCount() */
		@Override
		public int getCount() {
			// A null list counts as empty.
			return allData != null ? allData.size() : 0;
		}

		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#getItem(int) */
		@Override
		public Note getItem(int position) {
			// A position at or past the end gives null rather than throwing.
			return position < getCount() ? allData.get(position) : null;
		}

		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#getItemId(int) */
		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids move when the list changes.
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup) */
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ItemHolder itemHolder = null;
			// A null view means a new row must be inflated; otherwise its stored holder is reused.
			if (view == null) {
				itemHolder = new ItemHolder();
				view = itemHolder.attachToLayout();
			} else {
				itemHolder = (ItemHolder) view.getTag();
			}
			itemHolder.updateData(getItem(position));
			return view;
		}

		public void setAllData(List<Note> allData) {
			// Keeps the given list itself, not a copy, then redraws the rows.
			this.allData = allData;
			this.notifyDataSetChanged();
		}

		public void addData(List<Note> allData) {
			// Appends to whatever list was last set, including a list shared with other code.
			this.allData.addAll(allData);
			this.notifyDataSetChanged();
		}

		public void removeData(List<Note> allData) {
			// Removes every element equal to any element of the given list.
			this.allData.removeAll(allData);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (callback != null) {
			// The position maps straight to the adapter's list, so the Note is the one shown in
			// that row.
			Note note = noteAdapter.getItem(position);
			callback.onNoteSelected(note);
		}
	}

}
