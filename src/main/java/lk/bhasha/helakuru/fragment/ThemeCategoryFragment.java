/*
 * Shows one tab of the theme store as a grid. Tab 0 lists themes in two columns and any other
 * index lists wallpapers in three, both read from the host ThemeStoreActivity's theme list. The
 * list lives in the themes field across recreation, is filled once the view and adapter exist, and
 * is refilled in place by notifyAdapter. For the wallpaper tab it keeps the shared-element
 * transition from WallpaperViewActivity pointed at the grid cell of
 * WallpaperViewActivity.currentPosition. The host can also overlay a retry message, hide it again,
 * and open the preview of the theme whose id it holds.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ThemeStoreActivity;
import lk.bhasha.helakuru.activity.WallpaperViewActivity;
import lk.bhasha.helakuru.adapter.ThemeAdapter;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

public class ThemeCategoryFragment extends Fragment
{
    private Activity activity;
    private ThemeStoreActivity themeStoreActivity;
    /**
     * Tab index from getInstance: 0 selects the theme list and a two-column grid, any other value
     * the wallpaper list and three columns; the shared-element setup runs only for 1.
     */
    private int position;
    /**
     * Set to true when showThemePreview finds no theme with the activity's theme id; it is reset
     * to false as soon as the preview request is submitted, before the image arrives.
     */
    private boolean failedToLoadPreview;
    /**
     * Stays null if the host does not implement FragmentCommunicator, since that cast failure is
     * only printed.
     */
    private FragmentCommunicator communicator;
    /**
     * Backing list for themeAdapter; it is saved as a Serializable so a recreated fragment can
     * skip reloading it from the activity.
     */
    private ArrayList<Theme> themes;
    private ConstraintLayout parentView;
    RecyclerView recyclerView;
    ThemeAdapter themeAdapter;

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        activity = getActivity();
        themeStoreActivity = (ThemeStoreActivity) activity;
    }

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );
        this.activity = activity;
        themeStoreActivity = (ThemeStoreActivity)activity;

        try
        {
            communicator = (FragmentCommunicator) activity;
        }
        catch ( ClassCastException exception )
        {
            exception.printStackTrace();
        }
    }

    /**
     * Stores the tab index in the arguments, which onCreate reads back when there is no saved
     * state.
     */
    public static ThemeCategoryFragment getInstance( int position )
    {
        ThemeCategoryFragment themeCategoryFragment = new ThemeCategoryFragment();
        Bundle args = new Bundle();
        args.putInt( "position", position );
        themeCategoryFragment.setArguments( args );
        return themeCategoryFragment;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // After recreation both values come from onSaveInstanceState; on a fresh start the list is
        // empty and is filled in onActivityCreated.
        if( savedInstanceState != null )
        {
            themes = (ArrayList<Theme>) savedInstanceState.getSerializable( "themes" );
            position = savedInstanceState.getInt( "position" );
        }
        else
        {
            themes = new ArrayList<>();
            position = getArguments().getInt( "position" );
        }
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // An empty list, whether fresh or restored empty, is loaded from the activity;
        // themeAdapter already exists here because onViewCreated runs before onActivityCreated.
        if( themes.isEmpty() )
        {
            themes.addAll( position == 0 ? themeStoreActivity.getThemeList().getData().getThemes() : themeStoreActivity.getThemeList().getData().getWallpapers() );
            themeAdapter.notifyDataSetChanged();
        }

        // Only the themes tab shows the preview, and only after its list has been filled above.
        if( themeStoreActivity.isPushOrDeepLink() && position == 0 )
            showThemePreview();
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_theme_category, container, false );
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        parentView = view.findViewById( R.id.parent_view_fragment_theme_category );
        recyclerView = view.findViewById( R.id.recycler_view_fragment_theme_category );
        recyclerView.setHasFixedSize( true );

        GridLayoutManager layoutManager = new GridLayoutManager( activity, ( position == 0 ? 2 : 3 ), GridLayoutManager.VERTICAL, false );
        recyclerView.setLayoutManager( layoutManager );
        themeAdapter = new ThemeAdapter( activity, themes, position );
        recyclerView.setAdapter( themeAdapter );

        //SharedElementTransition
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && position == 1 )
        {
            // On return from WallpaperViewActivity the user may have swiped to another wallpaper,
            // so the shared element is remapped to the cell at
            // WallpaperViewActivity.currentPosition rather than the one that was tapped.
            SharedElementCallback callback = new SharedElementCallback()
            {
                Map<String, View> sharedElementViews;

                @Override
                public final void onMapSharedElements( List< String > names, Map< String, View > sharedElements )
                {
                    super.onMapSharedElements( names, sharedElements );
                    sharedElementViews = sharedElements;
                    // Clearing first means that when that cell is not laid out (no view holder
                    // found), no shared element is mapped instead of a stale one.
                    sharedElements.clear();
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition( WallpaperViewActivity.currentPosition );
                    if ( viewHolder != null && viewHolder.itemView != null )
                        sharedElements.put( names.get( 0 ), viewHolder.itemView.findViewById( R.id.iv_component_wallpaper_row ) );
                }
            };

            activity.setExitSharedElementCallback( callback );
        }
    }

    @Override
    public void onSaveInstanceState( @NonNull Bundle outState )
    {
        super.onSaveInstanceState( outState );
        outState.putSerializable( "themes", themes );
        outState.putInt( "position", position );
    }

    /**
     * Called on return from the wallpaper viewer: the enter transition is held until the grid has
     * scrolled to the current wallpaper and laid out, so the exit callback set in onViewCreated
     * can find its view holder.
     */
    public void onActivityReenter()
    {
        postponeEnterTransition();
        recyclerView.scrollToPosition( WallpaperViewActivity.currentPosition );

        recyclerView.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public final boolean onPreDraw()
            {
                // Removed on the first pre-draw so the transition starts only once; returning true
                // lets that frame draw.
                recyclerView.getViewTreeObserver().removeOnPreDrawListener( this );
                startPostponedEnterTransition();
                return true;
            }
        } );
    }

    public void showThemePreview()
    {
        // A theme id of 0 counts as none and leaves the index at -1, which ends up setting
        // failedToLoadPreview.
        int themeId = themeStoreActivity.getThemeId();
        // Local index into themes; within this method it hides the tab field of the same name.
        int position = -1;

        if( themeId != 0 )
        {
            for ( int i = 0; i < themes.size(); i++ )
            {
                if ( themes.get( i ).getThemeId() == themeId )
                {
                    position = i;
                    break;
                }
            }
        }

        if( position >= 0 )
        {
            final Theme theme = themes.get( position );

            // Both callbacks return false, so Glide still delivers the result or failure to its
            // target as usual.
            RequestListener requestListener = new RequestListener()
            {
                @Override
                public final boolean onResourceReady( Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource )
                {
                    // The image can arrive after the fragment is detached, so the adapter is only
                    // told while the fragment is added.
                    if( isAdded() )
                        themeAdapter.showThemePreview( theme, (Drawable)resource, true );
                    return false;
                }

                @Override
                public final boolean onLoadFailed( GlideException e, Object model, Target target, boolean isFirstResource )
                {
                    return false;
                }
            };

            // Requests the thumbnail by inserting a thumb folder, for example .../themes/a.jpg
            // becomes .../themes/thumb/a.jpg; submit() loads it without a view, and the
            // application context ties the request to the application rather than this activity.
            GlideApp.with( activity.getApplicationContext() )
                    .load( theme.getBackgroundUrl().replace( "/themes/", "/themes/thumb/" ) )
                    .listener( requestListener )
                    .submit();
            failedToLoadPreview = false;
        }
        else
        {
            failedToLoadPreview = true;
        }
    }

    /**
     * Overlays a message with an icon and a try-again button whose click sends 1 to the host's
     * communicator. The view is inflated and constrained only on the first call; later calls just
     * make it visible again and keep the text and icon from that first call.
     */
    public void addMessageViewToParent( String msgKey, int imgResId )
    {
        if( getActivity() != null )
        {
            View.OnClickListener onClickListener = v -> communicator.communicate( 1 );

            Activity activity = this.activity;
            String messageString = Utils.getString( activity, msgKey );
            String buttonString = getString( R.string.btn_try_again );
            boolean isMsgViewAvailable = parentView.findViewById( R.id.layout_parent_component_message ) != null;

            if ( !isMsgViewAvailable )
            {
                View msgView = LayoutInflater.from( activity ).inflate( R.layout.component_message, parentView, false );
                parentView.addView( msgView );

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone( parentView );
                // Connecting all four edges to the parent lays the message over the grid.
                constraintSet.connect( msgView.getId(), ConstraintSet.START, parentView.getId(), ConstraintSet.START );
                constraintSet.connect( msgView.getId(), ConstraintSet.TOP, parentView.getId(), ConstraintSet.TOP );
                constraintSet.connect( msgView.getId(), ConstraintSet.BOTTOM, parentView.getId(), ConstraintSet.BOTTOM );
                constraintSet.connect( msgView.getId(), ConstraintSet.END, parentView.getId(), ConstraintSet.END );
                constraintSet.applyTo( parentView );

                ImageView imgView = msgView.findViewById( R.id.iv_message_icon_component_message );
                TextViewPlus txtView = msgView.findViewById( R.id.tv_message_component_message );
                Button button = msgView.findViewById( R.id.btn_try_again_component_message );
                button.setBackground( ContextCompat.getDrawable( this.activity, R.drawable.rounded_button ) );
                // The cast relies on rounded_button inflating to a GradientDrawable; setColor then
                // changes only this button's fill.
                GradientDrawable bgDrawable = ( GradientDrawable ) button.getBackground();
                bgDrawable.setColor( Color.parseColor( "#80ffffff" ) );
                button.setText( buttonString );
                button.setOnClickListener( onClickListener );

                imgView.setImageResource( imgResId );
                txtView.setText( messageString );
            }
            else
            {
                View msgView = parentView.findViewById( R.id.layout_parent_component_message );
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone( parentView );
                constraintSet.setVisibility( msgView.getId(), ConstraintSet.VISIBLE );
                constraintSet.applyTo( parentView );
            }
        }
    }

    /**
     * Reloads the tab's list from the activity into the same list instance given to ThemeAdapter,
     * then redraws the grid.
     */
    public void notifyAdapter()
    {
        themes.clear();
        themes.addAll( position == 0 ? themeStoreActivity.getThemeList().getData().getThemes() : themeStoreActivity.getThemeList().getData().getWallpapers() );
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the message rather than removing it, so addMessageViewToParent can reuse it; does
     * nothing if it was never added.
     */
    public void removeMsgView()
    {
        View msgView = parentView.findViewById( R.id.layout_parent_component_message );
        if( msgView != null )
        {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone( parentView );
            constraintSet.setVisibility( msgView.getId(), ConstraintSet.GONE );
            constraintSet.applyTo( parentView );
        }
    }

    public boolean isFailedToLoadPreview()
    {
        return failedToLoadPreview;
    }
}
