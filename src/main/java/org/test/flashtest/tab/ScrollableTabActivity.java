/*
 * Hosts a bottom bar of radio-style buttons whose content activities run embedded inside this
 * ActivityGroup. Tabs are registered with addTab and then built by rebuildTabs, which gives each
 * TabBarButton its list index as view id and selects tab 0. Indices 0 to 2 are checkable tabs that
 * swap the embedded activity through onCheckedChanged. Higher indices are action buttons handled
 * in onClick, which forwards commands to the current FileBrowserActivity or SearchActivity or
 * opens confirm dialogs. Key, menu and back events go to the current embedded activity, and
 * onTouch shows a label naming the pressed button.
 */
package org.test.flashtest.tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.SearchActivity;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.fileutil.NetworkState;

public class ScrollableTabActivity extends ActivityGroup implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Action that the broadcast receiver registered in onResume listens for.
     */
    public static String changeTabAction = "com.mobyfactory.changeTab";
    public static String tabIndexExtra;
    private RadioGroup.LayoutParams buttonLayoutParams;
    private LocalActivityManager localActivityManager;
    private LinearLayout.LayoutParams contentLayoutParams;

    private RadioGroup tabGroup;
    private LinearLayout contentViewLayout;
    private IntentFilter changeTabFilter;
    private ChangeTabBroadcastReceiver changeTabReceiver;
    private HorizontalScrollView bottomBarScroll;
    private Context context;
    /**
     * Parallel list: intentList, titleList and iconIdList share one index per tab, in the order
     * addTab was called.
     */
    private List intentList;
    private List titleList;
    private List iconIdList;
    private TabSelectListener listener;
    private int firstTabIndex;
    private int multiSelectIndex;
    private TextView infoText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Time of the last click that onClick accepted, used for its 500 ms debounce; setting it to 0
     * lets the next click through.
     */
    private long lastClickTime = 0;

    /**
     * Clears the content area first so only one embedded window shows. The tag is the id under
     * which LocalActivityManager tracks the embedded activity; selectTab and onCheckedChanged pass
     * the tab title here.
     */
    private void showActivity(String tag, Intent intent) {
        contentViewLayout.removeAllViews();
        Window w = localActivityManager.startActivity(tag, intent);
        View wd = w.getDecorView();
        contentViewLayout.addView(wd, contentLayoutParams);
    }

    /**
     * Starts at index 3 so only the action buttons change. INVISIBLE keeps their space, so the bar
     * does not shift when they are hidden.
     */
    private void setTabsVisible(boolean visible) {
        int count = tabGroup.getChildCount();
        for (int i = 3; i < count; i++) {
            View v = tabGroup.getChildAt(i);
            if (v instanceof TabBarButton) {
                if (visible)
                    v.setVisibility(View.VISIBLE);
                else
                    v.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Index last passed to selectTab.
     */
    private int currentTab = 0;

    /**
     * check(i) works because button ids equal tab indices. It fires onCheckedChanged when the
     * checked id changes, so the activity may also be shown from there.
     */
    public final void selectTab(int i) {
        currentTab = i;
        tabGroup.check(i);
        showActivity(titleList.get(i).toString(), (Intent) intentList.get(i));
    }

    /**
     * Stored as {overlay, icon}. rebuildTabs passes two-element arrays to
     * setIconResources(focused, unfocused), so the overlay image is shown when checked or pressed.
     * Tabs must be added before rebuildTabs.
     */
    protected final void addTab(String title, int tabIconId, int tabOverlayIconId, Intent intent) {
        int tabIds[] = new int[2];
        tabIds[0] = tabOverlayIconId;
        tabIds[1] = tabIconId;
        iconIdList.add(tabIds);
        intentList.add(intent);
        titleList.add(title);
    }

    public final void setTabListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public final RadioGroup getTabGroup() {
        return tabGroup;
    }

    @Override
    public void onBackPressed() {
        // Requires an embedded activity to be running; rebuildTabs starts one through
        // selectTab(0).
        getLocalActivityManager().getCurrentActivity().onBackPressed();
    }

    
    /**
     * The index received is the checked button's id, which is its tab index. An exception from the
     * listener is swallowed so the tab switch still happens.
     */
    public void onCheckedChanged(RadioGroup radiogroup, int index) {
        try {
            if (listener != null)
                listener.onTabSelected(index);
        } catch (Exception e) {

        }
        // only the first three tabs switch the content activity
        switch (index) {
        case 0:
        case 1:
        case 2:
        	// Before switching, the activity being left is checked for multi-select mode.
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null) {
	        	View b = null;
	        	if (act instanceof FileBrowserActivity) {
	        		FileBrowserActivity fba = (FileBrowserActivity)act;
	        		if (fba.isMultiSelect()) {
	        			b = tabGroup.getChildAt(3);
	        		}
	        	} else if (act instanceof SearchActivity) {
	        		SearchActivity sa = (SearchActivity)act;
	        		if (sa.isMultiSelect()) {        		
	        			b = tabGroup.getChildAt(3);
	        		}
	        	}
	        	// Multi-select is turned off by clicking button 3, which toggles it through
	        	// onClick. onClick's 500 ms debounce is cleared first, so the click is not dropped
	        	// when another action button was clicked within that time.
	        	if (b != null) {
	        		lastClickTime = 0;
	        		b.performClick();
	        	}
        	}
        	
            ScrollableTabActivity.this.showActivity(this.titleList.get(index).toString(), (Intent) this.intentList.get(index));
            // Tab 0 shows every action button, tab 1 shows only the multi-select button at index
            // 3, and tab 2 hides them all.
            if (index == 0)
                this.setTabsVisible(true);
            else {
                this.setTabsVisible(false);
                if (index == 1)
                    tabGroup.getChildAt(3).setVisibility(View.VISIBLE);
            }
            break;    
        }

    }

    /**
     * Clicks closer than 500 ms to the last accepted one are dropped. For example, with
     * lastClickTime 1000, a click at 1400 (difference 400) is ignored and one at 1600 is accepted.
     */
    public void onClick(View view) {
        long thisTime = System.currentTimeMillis();
        Log.d("SwfViewer", "thisTime - mLastTouchTime=" + (thisTime - lastClickTime));
        if (thisTime - lastClickTime < 500)
            return;
        lastClickTime = thisTime;
        // the view ids are the tab indices assigned in rebuildTabs()
        int buttonId = view.getId();
        // Each action runs only when the current activity is of the expected type; otherwise the
        // click does nothing but still counts for the debounce.
        if (buttonId == 5) {
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null && act instanceof FileBrowserActivity) {
        		FileBrowserActivity fba = (FileBrowserActivity)act;
        		fba.showSortMenu();
        	}
        } else if (buttonId == 4) {
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null && act instanceof FileBrowserActivity) {
        		FileBrowserActivity fba = (FileBrowserActivity)act;
        		fba.refreshList();
        	}
        } else if (buttonId == 3) {
        	boolean state = false;
        	
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null && act instanceof FileBrowserActivity || act instanceof SearchActivity) {
        		if (act instanceof FileBrowserActivity) {
        			state = ((FileBrowserActivity)act).toggleMultiSelect();
        		} else if (act instanceof SearchActivity) { 
        			state = ((SearchActivity)act).toggleMultiSelect();
        		}
	            // The button's image pair is swapped to match the new multi-select state returned
	            // by the toggle.
	            View b = this.tabGroup.getChildAt(3);
	            if (b instanceof TabBarButton) {
	            	TabBarButton tbb = (TabBarButton)b;
	            	if (state) {
	            		tbb.setOverlayIconResources(R.drawable.tab_check2_ov_icon, R.drawable.tab_check_icon);
	            	} else {
	            		tbb.setOverlayIconResources(R.drawable.tab_check_ov_icon, R.drawable.tab_check2_icon);
	            	}
	            }
        	}
        } else if (buttonId == 7) {
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null && act instanceof FileBrowserActivity) {
        		FileBrowserActivity fba = (FileBrowserActivity)act;
        		fba.showCreateFolderDialog();
        	}
        } else if (buttonId == 6) {
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null && act instanceof FileBrowserActivity) {
        		FileBrowserActivity fba = (FileBrowserActivity)act;
        		fba.confirmDelete(null);
        	}
        } else if (buttonId == 8) {
        	Activity act = this.getLocalActivityManager().getCurrentActivity();
        	if (act != null && act instanceof FileBrowserActivity) {
        		FileBrowserActivity fba = (FileBrowserActivity)act;
        		fba.openSystemInfo();
        	}
        } else if (buttonId == 9) {
        	String title = getString(R.string.explorer_confirm_execute);
        	String msg = getString(R.string.explorer_confirm_execute_msg);

        	// The media scan happens only if the user confirms, in MediaScanCallback.
        	DialogHelper.showConfirmDialog(context, title, msg, new MediaScanCallback(this));
        	
        } else if (buttonId == 10) {
        	String title = getString(R.string.warning);
        	String msg = getString(R.string.clear_cache_warn);
        	
        	// ClearCacheCallback receives the dialog's answer and frees the cache only on
        	// confirmation.
        	DialogHelper.showConfirmDialog(this, title, msg,new ClearCacheCallback(this));
        }

    }

    /**
     * Orientation is taken from the display's width and height here. The left arrow shows once the
     * bar is scrolled right of 0. The right arrow hides at a scroll of 180 px or more. For
     * example, scrollX 0 shows only the right arrow, 100 shows both, and 200 shows only the left.
     */
    final void updateArrows() {
        int type = 0;
        this.getWindowManager().getDefaultDisplay().getOrientation();
        Display d = this.getWindowManager().getDefaultDisplay();
        if (d.getWidth() == d.getHeight())
            type = Configuration.ORIENTATION_SQUARE;
        else if (d.getWidth() < d.getHeight())
            type = Configuration.ORIENTATION_PORTRAIT;
        else
            type = Configuration.ORIENTATION_LANDSCAPE;
        // in landscape the whole bar fits, so no scroll arrows are shown
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            int left = bottomBarScroll.getScrollX();
            int top = bottomBarScroll.getScrollY();
            Log.d("SwfViewer", "left=" + left + ",top=" + top);
            if (left <= 0) {
                leftArrow.setVisibility(View.GONE);
            } else  {
                leftArrow.setVisibility(View.VISIBLE);
                if (left >= 180) {
                    rightArrow.setVisibility(View.GONE);
                    return;
                }
            }
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the display shape, so the arrows are recomputed.
        updateArrows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);// indeterminate progress
        super.onCreate(savedInstanceState);

        context = this;
        localActivityManager = getLocalActivityManager();
        setContentView(R.layout.scrollable_tabact);
        contentViewLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
        bottomBarScroll = (HorizontalScrollView) this.findViewById(R.id.bottomBar);
        tabGroup = (RadioGroup) this.findViewById(R.id.bottomMenu);        
        contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        firstTabIndex = 0;
        multiSelectIndex = 3;
        tabGroup.setOnCheckedChangeListener(this);
        // Created here, so subclasses must call addTab only after this onCreate has run.
        intentList = new ArrayList();
        titleList = new ArrayList();
        iconIdList = new ArrayList();
        infoText = (TextView)this.findViewById(R.id.rightToolbarInfo);
        leftArrow = (ImageView)this.findViewById(R.id.leftArrowview);
        rightArrow = (ImageView)this.findViewById(R.id.rightArrowview);
        // Arrows are recomputed after each scroll gesture.
        bottomBarScroll.setOnTouchListener(new ScrollTouchListener(this));

        // ad
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
        int networkState = NetworkState.getNetworkType(this);
        // The banner ad is added only when NetworkState reports a type other than 0 or -1;
        // otherwise the ad area is collapsed.
        if (networkState != 0 && networkState != -1) {
        	adLayout.setVisibility(View.VISIBLE);
        	// Create the adView
        	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        	// Add the adView to it
        	adLayout.addView(adView);
        	// Initiate a generic request to load it with an ad
        	adView.loadAd(new AdRequest());
        } else {
        	adLayout.setVisibility(View.GONE);
        }
    }

    public final void rebuildTabs() {
        tabGroup.removeAllViews();
        int pixPerTab = 5;
        try {
              pixPerTab = (int) (getWindowManager().getDefaultDisplay().getWidth() / 64.0);
        } catch (Exception e) {

        }
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int numberOfTabs = intentList.size() > pixPerTab ? pixPerTab : intentList.size();        
       
        DisplayMetrics metrics = new DisplayMetrics();        
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Button width is 50 scaled pixels; for example, a scaledDensity of 1.5 gives 75 px.
        int buttonWidth = (int)(50 * metrics.scaledDensity);

        // Stored statically so every TabIconDrawable centres its icon and label in this width when
        // it draws.
        TabIconDrawable.buttonWidth = buttonWidth;
        TabIconDrawable.screenWidth = screenWidth;
        this.buttonLayoutParams = new RadioGroup.LayoutParams(buttonWidth, RadioGroup.LayoutParams.WRAP_CONTENT);
        int count = intentList.size();
        for (int index = 0; index < count; index++) {
            TabBarButton tabBarButton = new TabBarButton(this);
            // The array length picks the button style: 1 means label and icon, 2 means a plain
            // image pair (what addTab stores), and 3 means a label with colour schemes. Any other
            // length leaves the button without images.
            int tabIds[] = (int[]) this.iconIdList.get(index);
            if (tabIds.length == 1)
                tabBarButton.setLabelAndIcon(this.titleList.get(index).toString(), tabIds[0]);
            else if (tabIds.length == 2){
                tabBarButton.setIconResources(tabIds[0], tabIds[1]);
            } else if (tabIds.length == 3)
                tabBarButton.setLabelAndIconColors(this.titleList.get(index).toString(), tabIds[0], tabIds[1], tabIds[2]);
            // The id equals the index; onClick, onTouch and onCheckedChanged all rely on this.
            tabBarButton.setId(index);
            tabBarButton.setGravity(Gravity.CENTER);
            tabBarButton.setOnTouchListener(this);
            // Only the first three buttons can be checked. The rest get click listeners instead,
            // and because TabBarButton.toggle does nothing for them, the checked tab stays put.
            if (index <= 2                    ) {
                tabBarButton.setToggleable(true);

            } else {
                tabBarButton.setToggleable(false);

                tabBarButton.setOnClickListener(this);
            }

            tabGroup.addView(tabBarButton, index, buttonLayoutParams);
        }

        // Shows the first activity; at least one tab must have been added, or titleList.get(0)
        // throws.
        selectTab(0);
    }

    
    public boolean onCreateOptionsMenu(Menu menu) {
        
        return this.getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
    }

    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);

    }

    
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return this.getLocalActivityManager().getCurrentActivity().onKeyUp(keyCode, event);

    }

    
    public boolean onMenuItemSelected(int feature, MenuItem item) {
        return this.getLocalActivityManager().getCurrentActivity().onMenuItemSelected(feature, item);
    }

    
    public void onPause() {
        // Pairs with the registration in onResume, which makes a new receiver each time.
        unregisterReceiver(changeTabReceiver);
        super.onPause();
    }

    
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt from the current activity each time, so it follows the
        // shown tab.
        menu.clear();
        return this.getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
    }

    
    public void onResume() {
        changeTabFilter = new IntentFilter(changeTabAction);
        changeTabReceiver = new ChangeTabBroadcastReceiver(this);
        registerReceiver(changeTabReceiver, changeTabFilter);
        super.onResume();
         
        updateArrows();
    }

    
    /**
     * Shows a label naming the touched button while it is pressed and hides it on up or cancel.
     * Unknown ids blank and hide the label. Returning false leaves the touch to the button, so
     * clicks and checking still work.
     */
    public boolean onTouch(View view, MotionEvent event) {
        try {
        String info = "";
        
        switch (view.getId()) {
        case 0:
            info = "Explorer";
            break;
        case 1:
            info = "Search";
            break;
        case 2:
            info = "History";
            break;
        case 3:
            info = "Multi Sel";
            break;
        case 4:
            info = "Refresh";
            break;
        case 5:
            info = "Sort";
            break;
        case 6:
            info = "Delete";
            break;
        case 7:
            info = "Create Folder";
            break;
        case 8:
            info = "System Info";
            break;
        case 9:
            info = "Start media scan";
            break;
        case 10:
        	info = "Clear cache data";
        	break;
        default:
            info = "";
        }
        infoText.setText(info);
        if (!TextUtils.isEmpty(info)) {            
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            { 
            	// move the info text to the other side if it would cover the touched button
            	ViewGroup.LayoutParams params = infoText.getLayoutParams();
          	  	if (params instanceof RelativeLayout.LayoutParams) {
  	        		int loc[] = new int[2];
  	        		view.getLocationOnScreen(loc);
  	        		float x1 = loc[0];	        		
  	        		infoText.getLocationOnScreen(loc);
  	        		int infoW = infoText.getWidth();
  	        		// If the label's left edge lies within its own width of the button's left
  	        		// edge, the label is moved to the opposite parent edge. For example, a button
  	        		// at x=40 and a label at x=0 that is 120 wide give |0-40| = 40 < 120, so the
  	        		// label moves right.
  	        		if (Math.abs(loc[0] - x1) < infoW) {
  	        			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)params;
  	        			if (rlp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
  	        				rlp.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = RelativeLayout.TRUE;
  	        				rlp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;	        				
  	        			} else if (rlp.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
  	        				rlp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = RelativeLayout.TRUE;
  	        				rlp.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
  	        			}
  	        			infoText.invalidate();
  	        		}
  	        	} 
            	
            	infoText.setVisibility(View.VISIBLE);
            	break;
            } case MotionEvent.ACTION_UP:            	
            	infoText.setVisibility(View.GONE);
            	break;
			case MotionEvent.ACTION_CANCEL:
				infoText.setVisibility(View.GONE);
				break;
			default:    			
            }
        } else 
            infoText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
