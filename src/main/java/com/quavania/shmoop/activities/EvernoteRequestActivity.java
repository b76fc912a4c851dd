/*
 * Saves a note to the user's Evernote account, taking the title and body from the intent extras
 * noteTitle and noteContents and showing a progress dialog throughout. If the session is not
 * logged in, onCreate starts authentication and the flow continues in onLoginFinished. Otherwise
 * it saves at once. save2Evernote lists the notebooks, then either calls createNote with a
 * matching notebook's GUID or calls createShmoopNotebook, which creates the notebook and then
 * calls createNote. createNote wraps the body in an ENML document and, 500 ms after the server
 * replies, replaces the progress dialog with a success or error message. Failures while listing or
 * creating notebooks go through saveFailed.
 */
package com.quavania.shmoop.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteCallback;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.evernote.client.android.login.EvernoteLoginFragment;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.quavania.shmoop.R;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class EvernoteRequestActivity extends ActionBarActivity implements EvernoteLoginFragment.ResultCallback{

	private Common common;
	private EvernoteNoteStoreClient noteStoreClient;
	private ProgressDialog mDlg;
	private AlertDialog.Builder alertDialog;
	/**
	 * Both this and noteContents are overwritten from the intent extras in onCreate, and they
	 * become null when an extra is absent.
	 */
	private String noteTitle = "";
	private String noteContents = "";
	private boolean isNoteCreated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before login or saving starts, and dismissed by whichever result path runs.
		mDlg = DialogUtil.LoadingProgress(EvernoteRequestActivity.this);
		mDlg.show();
		common = (Common)getApplicationContext();
		Intent intent = getIntent();
		noteTitle = intent.getStringExtra("noteTitle");
		noteContents = intent.getStringExtra("noteContents");
		// When login is needed, its result arrives in onLoginFinished rather than here.
		if (!EvernoteSession.getInstance().isLoggedIn()) 
			Common.mEvernoteSession.authenticate(EvernoteRequestActivity.this);
		else
			save2Evernote();
	}

	@Override
	public void onLoginFinished(boolean successful) {
		// An unsuccessful login closes the screen without saving or showing a message.
		if (successful) 
			save2Evernote();
		else
			EvernoteRequestActivity.this.finish();
	}
	
    @Override
    public void onBackPressed() 
    {
    	EvernoteRequestActivity.this.finish();
        super.onBackPressed();
    }

	protected void save2Evernote(){
		try{
			// With no network available, nothing is sent: the connection message replaces the
			// progress dialog, and its OK closes this screen.
			if(ApiUtil.isNetworkAvailable(EvernoteRequestActivity.this, true)){			
				Note note = new Note();
				note.setTitle(noteTitle);
				// The note title doubles as its only tag. The list is final so the callbacks can
				// pass it on.
				final List<String> noteTagNames = new ArrayList<String>();
				noteTagNames.add(noteTitle);
				note.setTagNames(noteTagNames);
				// Needs a logged-in session. onCreate and onLoginFinished call this method only
				// after login.
				noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
				
				// Looks for an existing notebook whose trimmed name matches "shmoop" ignoring
				// case, so "Shmoop " matches. The first match is used. If none matches, a notebook
				// named "Shmoop" is created. An error while listing shows the failure message.
				noteStoreClient.listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {
						// These are fields of the callback object, set by onSuccess while it scans
						// the list.
						boolean isNotebookExisting = false;
						String notebookGUID = "";
						@Override
						public void onSuccess(List<Notebook> notebooks) {
							for(Notebook book: notebooks){
								if(book.getName().toLowerCase().trim().equalsIgnoreCase("shmoop")){
									isNotebookExisting = true;
									notebookGUID = book.getGuid();
									break;
								}
							}
							
							if(isNotebookExisting)
								createNote(notebookGUID, noteTitle, noteTagNames, noteContents);
							else if(!isNotebookExisting){
								createShmoopNotebook(noteTitle, noteTagNames, noteContents);
							}							
						}

						@Override
						public void onException(Exception exception) {
							exception.printStackTrace();
							saveFailed();
						}
				});
			}else if(mDlg != null)
				mDlg.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}	
	
	protected void createShmoopNotebook(final String noteTitle, final List<String> noteTagNames,
			final String noteContents){
		try{		
			Notebook notebook = new Notebook();
			// Named with a capital letter. The case-insensitive search in save2Evernote still
			// matches it on later saves, so only one such notebook is created.
			notebook.setName("Shmoop");		
			noteStoreClient.createNotebookAsync(notebook, new EvernoteCallback<Notebook>() {

				@Override
				public void onSuccess(Notebook notebook) {
					// The new notebook's GUID comes from the server's response.
					createNote(notebook.getGuid(), noteTitle, noteTagNames, noteContents);
				}

				@Override
				public void onException(Exception exception) {
					exception.printStackTrace();
					saveFailed();
				}
			});				
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	protected void createNote(String notebookGUID, final String noteTitle, 
			final List<String> noteTagNames, final String noteContents){
		try{
			Note note = new Note();
			note.setNotebookGuid(notebookGUID);
			note.setTitle(noteTitle);
			note.setTagNames(noteTagNames);
			// noteContents is inserted as-is between the en-note tags, so it must already be valid
			// ENML markup.
			note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
	              "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">" +
	              "<en-note>"+noteContents+"</en-note>");	
			noteStoreClient.createNoteAsync(note, new EvernoteCallback<Note>() {
				@Override
				public void onSuccess(Note result) {
					
					Log.v("@evernote", "Note created...");
					// The result dialog is posted 500 ms later through this Handler.
					Handler hd = new Handler();
					hd.postDelayed(new Runnable() {				
						@Override
						public void run() {		
							if(mDlg != null)
								mDlg.dismiss();
							alertDialog = new AlertDialog.Builder(EvernoteRequestActivity.this, R.style.Theme_AlertDialog);
							alertDialog.setCancelable(true);
							alertDialog.setTitle("");				
							
							alertDialog.setMessage(getString(R.string.evernote_res));
							
							alertDialog.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									EvernoteRequestActivity.this.finish();
								}
							});
							
							// Because the dialog is cancelable, closing it by back press or an
							// outside tap also finishes the screen.
							alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									EvernoteRequestActivity.this.finish();	
								}
							});
							
							alertDialog.show();
						}
					}, 500);				
				}

				@Override
				public void onException(Exception exception) {
					exception.printStackTrace();
					Log.v("@evernote", "Note NOT created...");
					Handler hd = new Handler();
					hd.postDelayed(new Runnable() {				
						@Override
						public void run() {		
							
							if(mDlg != null)
								mDlg.dismiss();
							
							alertDialog = new AlertDialog.Builder(EvernoteRequestActivity.this, R.style.Theme_AlertDialog);						
							alertDialog.setCancelable(true);				
							alertDialog.setTitle("");				
							alertDialog.setMessage(getString(R.string.evernote_err));
							alertDialog.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									EvernoteRequestActivity.this.finish();
								}
							});							
							alertDialog.show();
						}
					}, 500);	
				}
			});			
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	/**
	 * Replaces the progress dialog with the failure message; closing it closes this screen.
	 */
	private void saveFailed() {
		if(mDlg != null)
			mDlg.dismiss();
		alertDialog = new AlertDialog.Builder(EvernoteRequestActivity.this, R.style.Theme_AlertDialog);
		alertDialog.setMessage(getString(R.string.evernote_err));
		// A null listener lets OK simply dismiss the dialog. The dismiss listener below then does
		// the finishing.
		alertDialog.setPositiveButton(getString(R.string.ok), null);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EvernoteRequestActivity.this.finish();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onPause() {
		// Pauses the shared background music while this screen is hidden.
		Common common = (Common)getApplicationContext();
		common.stopBGM();

		super.onPause();
	}

	@Override
	protected void onResume() {
		Common common = (Common)getApplicationContext();
		common.resumeBGM();

		super.onResume();
	}		
}
