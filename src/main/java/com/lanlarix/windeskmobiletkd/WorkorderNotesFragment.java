/*
 * Shows a work order's notes as a stack of cards and lets the user post a new note. The workorder
 * field must be set before onCreateView runs, because setupNotesCards reads it only then: it binds
 * the views and either fills notesCard from workorder.notes or shows the empty page. Pressing send
 * shows a progress dialog and runs IssueOperationsTask, which posts the text, fetches the note
 * list again, swaps that list into workorder.notes and shows a result popup. Closing the popup
 * calls ReloadFragment, which rebuilds the view so the new list is drawn.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.List;

public class WorkorderNotesFragment extends Fragment {
    /**
     * Created and shown in sendNote, then cancelled in IssueOperationsTask.onPostExecute once the
     * send and fetch are done.
     */
    private ProgressDialog nDialog;
    View mView;
    @BindView(R.id.emptyLL)LinearLayout emptyPage;
    @BindView(R.id.notesCard)LinearLayout notesCard;
    @BindView(R.id.enterNote)EditText enterNote;
    public Workorder workorder;
    private String module;
    private String mWoCode;
    private String result;
    IssueOperationsTask mOperationsTask;
    /**
     * Its tempModule and tempmWoCode supply the module and work order code that both web calls in
     * IssueOperationsTask use.
     */
    private WorkorderDetailActivity workorderDetailActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        workorderDetailActivity = new WorkorderDetailActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);
        setupNotesCards(mView, false);
        // permitAll turns off every StrictMode check for the current thread.
        if (Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        return mView;
    }


    private void setupNotesCards(View view, boolean force_reload) {
        // Binding fills the @BindView fields, so it must run before notesCard, emptyPage or
        // enterNote is used.
        ButterKnife.bind(this, view);

        if (workorder != null) {
            // A null list and an empty list both show the empty page; if workorder itself is null,
            // both views keep their layout state.
            if (workorder.notes == null || workorder.notes.size() == 0) {
                notesCard.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            } else {
                notesCard.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);
                // Cards are appended to notesCard in list order, one per note.
                for (Notes notes : workorder.notes) {
                    setNoteCard(notesCard, notes);
                }
            }
        }


    }

    /**
     * Inflates one card row, adds it to the container, then fills it: the title shows the note's
     * user, the description its body, and the date field its creation date.
     */
    private void setNoteCard(LinearLayout card, Notes r) {
        RelativeLayout rowView;
        rowView = (RelativeLayout) View.inflate(getActivity(), R.layout.wo_note_card, null);


        TextView title = (TextView) rowView.findViewById(R.id.notesTitleTV);
        TextView desc = (TextView) rowView.findViewById(R.id.notesDescTV);
        TextView creationDate = (TextView) rowView.findViewById(R.id.notesDateTV);

        card.addView(rowView);
        title.setText(r.getIuser());
        desc.setText(r.getBody());
        creationDate.setText(r.getIdate());
    }

    @OnClick(R.id.sendBtn)
    @Optional
    public void sendNote() {
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Gönderiliyor..");
        nDialog.show();
        mOperationsTask = new IssueOperationsTask("addNote");
        mOperationsTask.execute((Void) null);

    }



    /**
     * mOp selects the operation; onPreExecute handles only "addNote", and doInBackground sends
     * only when desc was set.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {
        public String desc;
        public String result;
        public String errorInfo;
        public String mOp;
        List<Notes> refreshedNotes;
        IssueOperationsTask(String op) {
            mOp = op;
        }
        @Override
        protected void onPreExecute() {
            // The EditText is read here on the main thread, since views must not be touched from
            // doInBackground.
            if (mOp.equals("addNote")) {
                if(enterNote.getText() != null || !enterNote.getText().toString().isEmpty() || !enterNote.getText().toString().equals("")){
                    this.desc = enterNote.getText().toString();
                }
            }
        }
        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper mWebHelper;
            mWebHelper = new WebServiceHelper(getContext());
            // When desc is null or empty, nothing is sent and result stays null. The task then
            // reports failure, but the notes are still fetched again.
            if (desc != null && !desc.isEmpty() && !desc.equals("")) {
                String[] sent = mWebHelper.addNote(workorderDetailActivity.tempModule, workorderDetailActivity.tempmWoCode,desc);
                // A null reply from addNote leaves result null, which counts as a failed send.
                result = sent != null ? sent[0] : null;
            }
            // The list is fetched again after the send, here off the main thread.
            refreshedNotes = mWebHelper.getNotes(workorderDetailActivity.tempModule, workorderDetailActivity.tempmWoCode);
            // addNote gives {success, info}; only a "true" success counts as sent.
            if(result != null && result.equals("true")){
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // workorder.notes is replaced only when the fetch returns non-null, so a failed fetch
            // keeps the old notes.
            if (refreshedNotes != null) {
                workorder.notes = refreshedNotes;
            }

            nDialog.cancel();
            // The popup shows for both outcomes, and its OK button reloads the fragment either
            // way.
            warningPopup(success ? "Not Gönderildi" : "Not Gönderilemedi");


        }
        @Override
        protected void onCancelled() {

        }
    }
    /**
     * The OK button starts with a null listener and gets its own listener after show(), when
     * getButton can return it; that listener both closes the dialog and reloads the fragment.
     */
    private void warningPopup(String s) {
        // The cast requires the host activity to be a WorkorderDetailActivity.
        AlertDialog.Builder builder1 = new AlertDialog.Builder((WorkorderDetailActivity)getActivity());
        builder1.setMessage(s)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);

        final AlertDialog alert11 = builder1.create();
        alert11.show();
        Button b = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert11.dismiss();
                ReloadFragment();
            }
        });
    }

    /**
     * Detaching and re-attaching runs onCreateView again, which re-reads workorder.notes as
     * updated in onPostExecute and redraws the cards. The note box is then cleared.
     */
    public void ReloadFragment() {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
        enterNote.setText("");
    }

}
