/*
 * Shows one wallpaper page of WallpaperViewActivity, picked by index from the themes kept in
 * HelakuruAppData, and saves its image as a JPEG in the public Pictures/Helakuru folder. A single
 * loader listener first shows the thumbnail, then fetches the full image unless the device is
 * flagged as low-memory; the bitmap field holds whichever image arrived last. Taps on the image or
 * the download button, and the end of a save attempt, are reported through FragmentCommunicator,
 * and the host then reads getFile, hasBitmapSaved and the other accessors. While the view exists,
 * a handler pulses the download button every three seconds.
 */
package lk.bhasha.helakuru.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.WallpaperViewActivity;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.HelakuruAppData;

/**
 * The host must implement FragmentCommunicator, and onCreate only loads the loader, flags and
 * theme when it is a WallpaperViewActivity.
 */
public class WallpaperViewFragment
extends Fragment
implements View.OnClickListener
{
    /**
     * Absolute path of Pictures/Helakuru in public external storage, set in onCreate.
     */
    private String wallpaperFolder;
    private String savedFilePath;
    ImageView wallpaperView;
    Activity activity;
    private ArrayList<Theme> themes;
    ImageView downloadButton;
    private FragmentCommunicator communicator;
    /**
     * Copied from the activity; when true only the thumbnail is loaded, and that thumbnail is
     * treated as good enough to save.
     */
    boolean lowMemoryDevice;
    /**
     * Result of the last save, set before the host is notified so the host reads the current
     * value.
     */
    private boolean bitmapSaved;
    private File savedFile;
    ImageLoader imageLoader;
    ViewPropertyAnimator animator;
    private Handler handler;
    /**
     * Thumbnail or full image, whichever loaded last; saveWallpaperFile writes this.
     */
    Bitmap bitmap;
    Theme theme;
    private boolean wallpaperStatusSent;
    int position;
    /**
     * True only after the full-size image arrives; a failed or cancelled load resets it.
     */
    boolean highQualityImageLoaded;

    public static WallpaperViewFragment getInstance( int position )
    {
        WallpaperViewFragment wallpaperViewFragment = new WallpaperViewFragment();
        Bundle args = new Bundle();
        args.putInt( "position", position );
        wallpaperViewFragment.setArguments( args );
        return wallpaperViewFragment;
    }

    @Override
    public void onAttach( @NonNull Context context )
    {
        super.onAttach( context );

        activity = getActivity();

        try
        {
            communicator = ( FragmentCommunicator ) activity;
        }
        catch( ClassCastException exception )
        {
            // Rethrown with the activity named, since every click and save reports through the
            // communicator.
            throw new ClassCastException( activity.toString() + " must implement FragmentCommunicator" );
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Index and list come from saved state after recreation, otherwise from the arguments and
        // the app-wide store.
        if( savedInstanceState != null )
        {
            position = savedInstanceState.getInt( "position" );
            themes = ( ArrayList< Theme > ) savedInstanceState.getSerializable( "themes" );
        }
        else
        {
            position = getArguments().getInt( "position" );
            themes = HelakuruAppData.getInstance( activity.getApplicationContext() ).getThemes();
        }

        // Without a list there is nothing to show, so the whole viewer is closed.
        if( themes == null )
        {
            activity.finish();
            return;
        }

        if( activity != null && activity instanceof WallpaperViewActivity )
        {
            imageLoader = ( (WallpaperViewActivity)activity ).getImageLoader();
            lowMemoryDevice = ( (WallpaperViewActivity)activity ).isLowMemoryDevice();
            wallpaperFolder = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).getAbsolutePath() + File.separator + "Helakuru";
            // The shown theme is read from the stored list again, not from the restored themes
            // field; an index past its end or a null entry falls through to finish().
            ArrayList<Theme> storedThemes = HelakuruAppData.getInstance( activity.getApplicationContext() ).getThemes();

            if( storedThemes != null && storedThemes.size() > position )
            {
                theme = storedThemes.get( position );
                if( theme != null )
                    return;
            }

            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_wallpaper_view, container, false );
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        // onCreate may have called finish() without setting a theme; returning here leaves the
        // view empty while the activity closes.
        if( theme == null )
            return;

        //Get Views
        TextView titleTextView = view.findViewById( R.id.tv_title_fragment_wallpaper_view );
        TextView downloadsTextView = view.findViewById( R.id.tv_downloads_fragment_wallpaper_view );
        wallpaperView = view.findViewById( R.id.iv_wallpaper_fragment_wallpaper_view );
        wallpaperView.setOnClickListener( this );

        //Set TransitionName
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            wallpaperView.setTransitionName( String.valueOf( theme.getWallpaperId() ) );

        //LoadImage
        String thumbURL = theme.backgroundUrl.replace( "/wallpapers/", "/wallpapers/thumb/" );
        // The thumbnail URL inserts a thumb folder, for example .../wallpapers/w.jpg becomes
        // .../wallpapers/thumb/w.jpg. The same listener is passed again for the full image, so its
        // callbacks tell the two loads apart by the URI.
        imageLoader.loadImage( thumbURL, new ImageLoadingListener()
        {
            @Override
            public final void onLoadingStarted( String imageUri, View view )
            {

            }

            @Override
            public final void onLoadingFailed( String imageUri, View view, FailReason reason )
            {
                highQualityImageLoaded = false;
                // Running out of memory closes the viewer with the back animation.
                if( reason.getType().equals( FailReason.FailType.OUT_OF_MEMORY ) )
                {
                    Toast.makeText( activity, "Not enough memory", Toast.LENGTH_SHORT ).show();
                    activity.finish();
                    activity.overridePendingTransition( R.anim.activity_back_in, R.anim.activity_back_out );
                }

                // This toast is skipped only for an I/O error while a bitmap is already shown, for
                // example the full image failing after the thumbnail loaded.
                if( isAdded() && ( reason.getType() != FailReason.FailType.IO_ERROR || bitmap == null ) )
                    Toast.makeText( activity, getString( R.string.msg_wallpaper_loading_failed ), Toast.LENGTH_SHORT ).show();
            }

            @Override
            public final void onLoadingComplete( String imageUri, View view, Bitmap loadedBitmap )
            {
                bitmap = loadedBitmap;
                wallpaperView.setImageBitmap( bitmap );

                // The thumbnail comes first; the full-size image follows unless on a low-memory device
                if( imageUri.contains( "thumb" ) )
                {
                    if( !lowMemoryDevice )
                        imageLoader.loadImage( theme.backgroundUrl, this );

                    // Only the page the activity is currently on releases the postponed enter
                    // transition, and only once its thumbnail is set, so the shared element
                    // animates onto a drawn image.
                    if( ( ( WallpaperViewActivity ) activity ).getPosition() == position )
                        ActivityCompat.startPostponedEnterTransition( activity );
                }
                else
                {
                    highQualityImageLoaded = true;
                }
            }

            @Override
            public final void onLoadingCancelled( String imageUri, View view )
            {
                highQualityImageLoaded = false;
                if( isAdded() )
                    Toast.makeText( activity, getString( R.string.msg_wallpaper_loading_failed ), Toast.LENGTH_SHORT ).show();
            }
        } );

        //Update TextViews
        titleTextView.setText( theme.getWallpaperName() );
        // Groups digits by thousands, for example 1234567 becomes 1,234,567; the plural form is
        // chosen from the raw count.
        String downloadCount = new DecimalFormat( "#,###,###" ).format( theme.getDownloads() );
        downloadsTextView.setText( getResources().getQuantityString( R.plurals.download_count, theme.getDownloads(), downloadCount ) );

        downloadButton = view.findViewById( R.id.iv_download_fragment_wallpaper_view );
        downloadButton.setOnClickListener( this );

        // Created on the main thread, so the pulse runs there; onDestroyView clears it.
        handler = new Handler();

        handler.postDelayed( new Runnable()
        {
            @Override
            public final void run()
            {
                // Starts a pulse of four 50 ms steps chained through onAnimationEnd: grow by 0.3,
                // shrink by 0.3, grow, shrink, so the button ends at its starting scale.
                animator = downloadButton.animate().scaleXBy( 0.3f ).scaleYBy( 0.3f ).setDuration( 50 );
                animator.setListener( new Animator.AnimatorListener()
                {
                    // Counts finished steps; it starts at 0 for every pulse because each run
                    // creates a new listener.
                    int animationStep = 0;
                    @Override
                    public void onAnimationStart( Animator animation ){}

                    @Override
                    public void onAnimationCancel( Animator animation ){}

                    @Override
                    public void onAnimationEnd( Animator animation )
                    {
                        if( animationStep == 0 )
                        {
                            animationStep = 1;
                            // ViewPropertyAnimator starts newly set properties on the next frame
                            // without another start(), so each step follows the previous step's
                            // end.
                            animator.scaleYBy( -0.3f ).scaleXBy( -0.3f ).setDuration( 50 );
                        }
                        else if( animationStep == 1 )
                        {
                            animationStep = 2;
                            animator.scaleYBy( 0.3f ).scaleXBy( 0.3f ).setDuration( 50 );
                        }
                        else
                        {
                            // Clearing the listener before the last shrink ends the chain;
                            // otherwise this branch would run again on every end.
                            animator.setListener( null );
                            animator.scaleYBy( -0.3f ).scaleXBy( -0.3f ).setDuration( 50 );
                        }
                    }

                    @Override
                    public void onAnimationRepeat( Animator animation ){}
                } );
                animator.start();

                // Reposts itself, so a pulse runs every three seconds until onDestroyView removes
                // all callbacks.
                handler.postDelayed( this, 3000 );
            }
        }, 3000 );

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the pulse loop so it no longer touches the button once the view is gone.
        if( handler != null )
            handler.removeCallbacksAndMessages( null );
    }

    @Override
    public void onSaveInstanceState( @NonNull Bundle outState )
    {
        super.onSaveInstanceState( outState );

        outState.putInt( "position", position );
        if( themes != null )
            outState.putSerializable( "themes", themes );
    }

    @Override
    public void onClick( View v )
    {
        // Both the image and the download button send action 1 to the host.
        switch( v.getId() )
        {
            case R.id.iv_wallpaper_fragment_wallpaper_view:
            case R.id.iv_download_fragment_wallpaper_view:
                communicator.communicate( 1 );
                break;
        }
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public Theme getTheme()
    {
        return theme;
    }

    /**
     * Returns the wallpaper id set as transition name in onViewCreated on Lollipop and later;
     * valid only after onViewCreated has run.
     */
    public String getTransitionName()
    {
        return wallpaperView.getTransitionName();
    }

    /**
     * Saves the current bitmap and passes action back to the host when done. If the full image is
     * present, or the device only uses thumbnails, writing starts at once. Otherwise the full
     * image is loaded first, and on failure or cancellation the save still runs with whatever
     * bitmap is held, usually the thumbnail.
     */
    public void saveWallPaperToDevice( final int action )
    {
        if( highQualityImageLoaded || lowMemoryDevice )
        {
            // File work runs on a new thread off the main thread, so the host's communicate call
            // also comes from that thread.
            new Thread( new Runnable()
            {
                @Override
                public final void run()
                {
                    saveWallpaperFile( action );
                }
            } ).start();
            return;
        }

        imageLoader.loadImage( theme.backgroundUrl, new ImageLoadingListener()
        {
            @Override
            public final void onLoadingStarted( String imageUri, View view )
            {

            }

            @Override
            public final void onLoadingFailed( String imageUri, View view, FailReason failReason )
            {
                new Thread( new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        saveWallpaperFile( action );
                    }
                } ).start();
            }

            @Override
            public final void onLoadingComplete( String imageUri, View view, Bitmap loadedBitmap )
            {
                bitmap = loadedBitmap;
                if( !lowMemoryDevice )
                    wallpaperView.setImageBitmap( bitmap );

                new Thread( new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        saveWallpaperFile( action );
                    }
                } ).start();
            }

            @Override
            public final void onLoadingCancelled( String imageUri, View view )
            {
                new Thread( new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        saveWallpaperFile( action );
                    }
                } ).start();
            }
        } );
    }

    private void saveWallpaperFile( final int action )
    {
        // The file name is the trimmed wallpaper name, for example " Sunset " gives
        // .../Helakuru/Sunset.jpeg.
        savedFilePath = wallpaperFolder + File.separator + theme.getWallpaperName().trim() + ".jpeg";

        File folder = new File( wallpaperFolder );
        // If the folder cannot be made, opening the stream below throws and the save is reported
        // as not saved.
        if( !folder.exists() )
            folder.mkdirs();

        savedFile = new File( savedFilePath );

        // A name that resolves outside the folder, such as one containing ../, is refused and
        // reported as not saved.
        if( !isInsideFolder( folder, savedFile ) )
        {
            bitmapSaved = false;
            communicator.communicate( action );
            return;
        }

        // No image has loaded yet, so there is nothing to write.
        if( bitmap == null )
        {
            bitmapSaved = false;
            communicator.communicate( action );
            return;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100, compressed into memory first and then written in one call.
        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream );
        byte[] byteArray = stream.toByteArray();

        FileOutputStream fileOutputStream = null;

        // A file already present counts as saved, but the catch below resets this if writing it
        // again fails.
        if( savedFile.exists() )
        {
            bitmapSaved = true;
        }

        try
        {
            // Opening without append replaces any earlier file of the same name.
            fileOutputStream = new FileOutputStream( savedFile );
            fileOutputStream.write( byteArray );
            bitmapSaved = true;
            communicator.communicate( action );
        }
        catch( IOException e )
        {
            e.printStackTrace();
            bitmapSaved = false;
            communicator.communicate( action );
        }
        finally
        {
            // Only saved files go to the media scanner so they show up in media apps; its callback
            // just logs the path and uri.
            if( bitmapSaved )
            {
                MediaScannerConnection.scanFile( activity,
                        new String[]{savedFile.getAbsolutePath()},
                        new String[]{"image/jpeg"},
                        ( path, uri ) -> {
                            Log.i( "ExternalStorage", "Scanned " + path + ":" );
                            Log.i( "ExternalStorage", "-> uri=" + uri );
                        } );
            }

            if( fileOutputStream != null )
            {
                try
                {
                    fileOutputStream.close();
                }
                catch( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Canonical paths resolve .. and links, and the trailing separator keeps a sibling such as
     * Helakuru2 from passing as inside Helakuru. A failure to resolve either path counts as
     * outside.
     */
    private static boolean isInsideFolder( File folder, File file )
    {
        try
        {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith( folderPath );
        }
        catch( IOException e )
        {
            return false;
        }
    }

    public File getFile()
    {
        return savedFile;
    }

    public boolean hasBitmapSaved()
    {
        return bitmapSaved;
    }

    public boolean hasHighQualityImageLoaded()
    {
        // Low-memory devices never fetch the full image in onViewCreated, so their thumbnail
        // counts as the final image.
        return highQualityImageLoaded || lowMemoryDevice;
    }

    /**
     * Flag held for the host; this class only stores it.
     */
    public boolean isHasWallpaperStatusSent()
    {
        return wallpaperStatusSent;
    }

    public void setHasWallpaperStatusSent( boolean hasWallpaperStatusSent )
    {
        this.wallpaperStatusSent = hasWallpaperStatusSent;
    }
}
