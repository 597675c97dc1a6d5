/*
 * Plays one video inside a dialog on its SurfaceView, with Play, Pause/Resume and Close buttons
 * and a 0–100 timeline bar. A Play click builds the file path from a database lookup or a preset
 * directory and prepares the shared MediaPlayer. One second later it starts playback and a
 * background loop that copies the play position into the bar. Dragging the bar seeks the other
 * way, but only while playClick marks a successful prepare. Completion resets the player for
 * another Play, while Close and Back clear keepPolling, join the loop thread and release the
 * player.
 */
package minodex.lektz;

import ael.external.ContentCreator;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.IOException;

public class PlayVideo extends Dialog implements SurfaceHolder.Callback
{
	Context ctx;	
	Button buttonPlayVideo,buttonPauseVideo;	
	RelativeLayout rlay;
	DBhelper dbh;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;	
	SeekBar timelineBar;
	runnableTimeline timelineMonitor;
	Thread thread ;		
	int totalDuration ;
	MediaPlayer mediaPlayer = null;
	/**
	 * True after Pause was pressed; the Pause button reads it to choose between pausing and
	 * resuming.
	 */
	boolean pausing = false;
	/**
	 * playClick turns true only after a successful prepare and gates both seeking and progress
	 * polling; playFlag turns true when setting the source or preparing throws, and selects the
	 * error alert.
	 */
	boolean playClick = false, playFlag = false;
	int currentDuration = 0;
	/**
	 * The polling loop runs while this is true; it is set false when the player is torn down at
	 * close or back.
	 */
	volatile boolean keepPolling = true ;
	String connectOps = "";
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;

	/**
	 * Turns a user drag into milliseconds: with a 120000 ms video and progress 25 it seeks to
	 * 30000. Changes made by the poll loop's setProgress arrive with fromUser false and are
	 * ignored, so they never seek.
	 */
	SeekBar.OnSeekBarChangeListener timelineBarSeekBarChangeListener 
	= new SeekBar.OnSeekBarChangeListener(){			
		@Override
		public void onProgressChanged(SeekBar seekBar, int progresValue,
				boolean fromUser) {			
			if(fromUser && mediaPlayer != null && playClick)
			{				
				totalDuration = mediaPlayer.getDuration();				
				currentDuration = (totalDuration*progresValue)/100;
				mediaPlayer.seekTo(currentDuration);				
			}			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override 
		public void onStopTrackingTouch(SeekBar seekBar) {			
		}
	};


	public PlayVideo(Context mctx){
		super(mctx);
		ctx = mctx;	
		setContentView(R.layout.videoact);
		prefs_Common = ctx.getSharedPreferences(
				"commonVariables", Context.MODE_PRIVATE); 
		buttonPlayVideo=(Button)findViewById(R.id.playvideoplayer);
		buttonPauseVideo=(Button)findViewById(R.id.pausevideoplayer);
		Button closeBtn = (Button)findViewById(R.id.cancelBtn);
		rlay=(RelativeLayout)findViewById(R.id.mainLayout); 
		ViewGroup.LayoutParams lp = rlay.getLayoutParams();
		lp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		rlay.setLayoutParams(lp);		
		// Opens the helper for the "epub" database that selectopsPath queries.
		dbh=new DBhelper(ctx, "epub", null, Common.dbversion);
		getWindow().setFormat(PixelFormat.UNKNOWN);		
		surfaceView = (SurfaceView)findViewById(R.id.surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The one player built here also receives the completion listener below; a later Play
        // reuses this instance after the reset on completion.
        mediaPlayer = new MediaPlayer(); 
		timelineBar = (SeekBar)findViewById(R.id.timeline);
		timelineBar.setOnSeekBarChangeListener(timelineBarSeekBarChangeListener);
		timelineMonitor=new runnableTimeline();	        
		// Starting state: only Play is visible and enabled.
		buttonPauseVideo.setEnabled(false);
		buttonPlayVideo.setEnabled(true);
		buttonPauseVideo.setVisibility(View.INVISIBLE);
		buttonPlayVideo.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v)
			{				
				buttonPlayVideo.setEnabled(false);
				buttonPauseVideo.setVisibility(View.VISIBLE);
				buttonPlayVideo.setVisibility(View.INVISIBLE);					
				pausing = false;
				if(mediaPlayer != null && mediaPlayer.isPlaying())
				{
					mediaPlayer.reset();
					mediaPlayer.release();					
				}				
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDisplay(surfaceHolder);				
				// Without a preset directory the base comes from the opspath row of the current
				// video's file id and videoPath is appended with no separator added; otherwise the
				// preset directory, a slash and videoPath are joined.
				if(PageDisplaySplit.opsdummypath.length()==0)
				{
					String ops = selectopsPath(ContentCreator.bookname, ThumbnailView.Videofileid);
					connectOps = ops + PageDisplaySplit.videoPath;
				}
				else
				{
					connectOps = PageDisplaySplit.opsdummypath + "/" + PageDisplaySplit.videoPath;
				}	
				// prepare runs synchronously; any of the three exceptions sets playFlag, which
				// skips the delayed start and shows the alert instead.
				try {
					mediaPlayer.setDataSource(connectOps);
					mediaPlayer.prepare();
					playClick = true;					
				}
				catch (IllegalArgumentException e) {
					playFlag = true;
					e.printStackTrace();
				} catch (IllegalStateException e) {
					playFlag = true;
					e.printStackTrace();
				} catch (IOException e) {
					playFlag = true;
					e.printStackTrace();
				}

				if(playFlag == false)
				{
					// The start is posted to a Handler on the clicking thread and runs 1000 ms
					// later.
					Handler delay = new Handler();
					delay.postDelayed(new Runnable() 
					{
						public void run()
						{
							// A close within the second released the player: nothing starts.
							if(mediaPlayer == null)
								return;
							mediaPlayer.start();
							// One poll loop: the one started by an earlier play still runs.
							if(thread == null || !thread.isAlive())
							{
								thread = new Thread(timelineMonitor);
								thread.start();
							}
							buttonPlayVideo.setEnabled(false);
							buttonPauseVideo.setEnabled(true);	

						}				    	           
					}, 1000);

				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Alert");					
					builder.setMessage("This file format doesn't support by this player")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						// OK closes the dialog and clears both flags, so the next Play begins from
						// a clean state.
						public void onClick(DialogInterface dialog, int id) {
							dismiss();
							playClick = false;
							playFlag = false;
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});		

		buttonPauseVideo.setOnClickListener(new View.OnClickListener() {					
			
			@Override public void onClick(View v) { 				
				// Each click flips pausing: pausing shows "Play" on the button, resuming shows
				// "Pause" again.
				if(pausing){
					pausing = false;						
					mediaPlayer.start();					
					buttonPauseVideo.setText("Pause");					 
				} 
				else{
					pausing = true;
					mediaPlayer.pause();
					buttonPlayVideo.setEnabled(true);
					buttonPauseVideo.setText("Play");					               
				}
			}
		});

		mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() { 
					@Override
					public void onCompletion(MediaPlayer mp) {						
						playClick = false;
						playFlag = false;
						mediaPlayer.reset();						
						buttonPlayVideo.setEnabled(true);
						buttonPauseVideo.setEnabled(false);
						buttonPauseVideo.setVisibility(View.INVISIBLE);
						buttonPlayVideo.setVisibility(View.VISIBLE);	
					}
		    }		
        );

	closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				dismiss();
				// The poll loop is stopped and waited for, then the player, playing, paused or
				// finished, is released and nulled.
				if(mediaPlayer != null)
				{
					keepPolling = false;
					stopTimeline();
					mediaPlayer.reset();
					mediaPlayer.release(); 
					mediaPlayer = null;				
					playClick = false;
					}
				}

		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the poll loop and frees the player before the dialog handles the key.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&& mediaPlayer != null) 
		{
			// The release happens once: mediaPlayer is nulled, so a later Back skips this block.
			keepPolling = false;
			stopTimeline();
			mediaPlayer.reset();
			mediaPlayer.release(); 
			mediaPlayer = null;					
			playClick = false;
		}				
		return super.onKeyDown(keyCode, event);
	}

	/** Waits for the poll loop to see keepPolling cleared, so it no longer reads the player. */
	private void stopTimeline() {
		// join blocks the calling thread until the loop returns; if Play never started a loop,
		// thread is null and nothing waits.
		try {
			if(thread != null)
				thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the opspath of the last row whose fileid matches, or null when no row matches or the
	 * query throws. The database is closed after each read, so every call opens it again.
	 */
	public String selectopsPath(String bookname, int fileid){
		SQLiteDatabase db=dbh.getReadableDatabase();
		int cnt=0;
		String opsPath = null;
		try {
			Cursor c = db.rawQuery("select opspath from videopathopsdetails where fileid='" + fileid + "'", null);
			if(c.getCount()>0){
				c.moveToFirst();
				do{
					opsPath = c.getString(0);
					cnt++;
				}while(c.moveToNext());
			}
			c.close();
			db.close();						
		}catch (Exception e) {
			e.printStackTrace();
		}		
		return opsPath;
	}

	/**
	 * Runs on its own thread and rereads the player without pausing between passes until
	 * keepPolling turns false. Percent is position*100/duration, so 45000 ms into a 180000 ms
	 * video sets the bar to 25; once the player is released the bar is held at 0.
	 */
	private  class runnableTimeline implements Runnable{		
		
		@Override
		public void run()
		{				
			while(keepPolling)
			{
				if(mediaPlayer != null )
				{
					if(playClick)
					{					
						// These locals shadow the fields, so polling leaves the values written by
						// the seek listener untouched.
						int totalDuration = mediaPlayer.getDuration();
						int currentDuration = mediaPlayer.getCurrentPosition();						
						int currentTime = (currentDuration*100)/totalDuration;						
						timelineBar.setProgress(currentTime);						
					}					
				}
				else
				{
					timelineBar.setProgress(0);
				}
			}
		} 		
	}	

	/**
	 * The surface callbacks do nothing; the holder is given to the player only when Play is
	 * clicked.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
