/*
 * Shows the notes of entity as cards and lets the user post a new one. When the view is created,
 * setupNotesCards binds the fields and fills notesCard from entity.notes, so entity must be set
 * before then. A send click opens a progress dialog and runs IssueOperationsTask. The task reads
 * the typed text on the UI thread, posts it through WebServiceHelper.addNote in the background,
 * then reloads entity.notes and shows a result popup. Closing that popup detaches and reattaches
 * the fragment so the new list is drawn.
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

public class EntityNotesFragment extends Fragment {

    View mView;

    IssueOperationsTask mOperationsTask;

    private String mWoCode;
    /**
     * Module name passed to both addNote and getNotes.
     */
    public String mModule = "cfg";

    @BindView(R.id.emptyLL) LinearLayout emptyPage;
    @BindView(R.id.notesCard) LinearLayout notesCard;
    @BindView(R.id.enterNote) EditText enterNote;

    public Entity entity;

    private String result;
    private String module;

    private ProgressDialog nDialog;
    private EntityDetailActivity entityDetailActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        entityDetailActivity = new EntityDetailActivity() ;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);
        setupNotesCards(mView, false);

        // StrictMode exists from API 9 on; permitAll lifts the thread checks on the main thread,
        // where onPostExecute also calls getNotes.
        if (Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        return mView;
    }

    private void setupNotesCards(View rootView, boolean showButtons) {

        // Binding on each call gives every rebuilt view, including the one after ReloadFragment,
        // fresh field references.
        ButterKnife.bind(this, rootView);

        // With no entity, both views keep the visibility set in the layout.
        if (entity != null)
        {
            if (entity.notes == null || entity.notes.size() == 0)
            {
                notesCard.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            }
            else
            {
                notesCard.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);
                // One card is appended per note, in list order; existing cards are not removed, so
                // each call needs a newly inflated view.
                for (Notes notes : entity.notes) {
                    setNoteCard(notesCard, notes);
                }
            }
        }

    }

    private void setNoteCard(LinearLayout cardLayout, Notes notes) {

        // Inflated with no parent; addView below attaches it to the list.
        RelativeLayout noteCard = (RelativeLayout) View.inflate(getActivity(), R.layout.wo_note_card, null);

        TextView title = (TextView) noteCard.findViewById(R.id.notesTitleTV);
        TextView desc = (TextView) noteCard.findViewById(R.id.notesDescTV);
        TextView date = (TextView) noteCard.findViewById(R.id.notesDateTV);

        cardLayout.addView(noteCard);

        title.setText(notes.getIuser());
        desc.setText(notes.getBody());
        date.setText(notes.getIdate());
    }

    @Optional
    @OnClick(R.id.sendBtn)
    public void sendNote() {

        // The dialog is closed only in onPostExecute, after the reply and the refreshed notes are
        // in.
        nDialog = new ProgressDialog(getActivity());
        nDialog.setMessage("Gönderiliyor..");
        nDialog.show();

        mOperationsTask = new IssueOperationsTask("addNote");
        mOperationsTask.execute((Void) null);
    }

    private void warningPopup(String msgs)
    {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((EntityDetailActivity) getActivity());
        // The null listener is replaced after show(), because getButton returns the button only
        // once the dialog is shown; setCancelable(false) means closing the message goes through
        // that button and so through the reload.
        alertDialogBuilder.setMessage(msgs).setCancelable(false)
                .setPositiveButton("Tamam",null);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ReloadFragment();
            }
        });
    }

    public void ReloadFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Detaching and re-attaching the same fragment rebuilds its view, so setupNotesCards
        // runs again over the refreshed entity.notes.
        ft.detach(this).attach(this).commit();
        enterNote.setText("");
    }

    /**
     * result holds the success flag of addNote's reply. desc holds the text captured on the UI
     * thread.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {

        public String result;

        public String mOp;

        public String desc;

        IssueOperationsTask(String op) {
            mOp = op;
        }

        @Override
        protected void onPreExecute() {
            // The EditText is read here because views may only be touched on the UI thread; desc
            // stays null for any other operation.
            if(mOp.equals("addNote") && (enterNote.getText() != null || !enterNote.getText().toString().isEmpty() || !enterNote.getText().toString().equals("")))
            {
                desc = enterNote.getText().toString();
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper helper = new WebServiceHelper(getContext());


            // With no text captured, addNote is not called, result stays null and the task reports
            // failure.
            if(desc != null && !desc.isEmpty() && !desc.equals("")){
                String[] reply = helper.addNote(mModule, entity.code, desc);
                // A null reply also leaves result null; otherwise its first element is the flag,
                // e.g. a reply starting with "true" yields success.
                result = reply == null ? null : reply[0];
            }


            // Only the reply's success "true" counts as sent.
            if( result != null && result.equals("true") )
            {

                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Notes are fetched again whether or not the send worked; a null fetch keeps the
            // previous list so the reload still has something to draw.
            List<Notes> tempNotes = null;
            WebServiceHelper helper = new WebServiceHelper(getContext());

            tempNotes = helper.getNotes(mModule, entity.code);

            if( tempNotes != null ){

                entity.notes = tempNotes;
            }

            nDialog.cancel();
            // Closing the message reloads the fragment.
            warningPopup(success ? "Not Gönderildi" : "Not Gönderilemedi");
        }

        @Override
        protected void onCancelled() {

        }
    }
}
