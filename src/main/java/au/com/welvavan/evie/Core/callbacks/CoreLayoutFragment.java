/*
 * Builds the screen for one module as a Fragment: a header image, a subheader, an optional banner
 * with a shadow, and an action bar. It also provides helpers that subclasses use to add list rows,
 * buttons, link buttons and empty-state views. onCreateView takes templateId and moduleId from
 * configure or the fragment arguments, loads the page template and tracking status, and queries
 * child and prompt modules. buildContent then assembles a RelativeLayout in which each block is
 * placed below lastHeaderId, and posts MainViewBuilder or TabMainViewBuilder after 210 ms.
 * checkTrackingStatus sends a JSON request through JsonCallback, and applyStatusUpdate applies the
 * reply to the tick icon, the comments badge and the interactive-session button. rootView is kept,
 * so a recreated view reuses the same tree instead of rebuilding it.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.FloorLocation;
import au.com.welvavan.evie.Core.ListCellFactory;
import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SubheaderElement;
import au.com.welvavan.evie.Core.Page.QuestionPage;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BlurBitmapTask;
import au.com.welvavan.evie.Models.CalendarEvents;
import au.com.welvavan.evie.Models.EventDate;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.ModuleComparator;
import au.com.welvavan.evie.Models.ProgressHelper;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.StatsReporter;
import au.com.welvavan.evie.Models.TagClickListener;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleTreeNode;
import au.com.welvavan.evie.Models.interactive.SessionState;
import au.com.welvavan.evie.Models.schedule.ScheduleManager;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Models.webbridge.BottomSheetAction;
import au.com.welvavan.evie.Models.webbridge.BottomSheetLauncher;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.ParallaxView;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements ModuleIdentity through moduleId and layoutInfo.templateId, so the fragment itself can
 * be passed wherever a module identity is expected, as in CellStateFactory.loadStatus(this),
 * ModuleStateStore.isEnabled(this) and SyncManager.buildSyncKey(this, 2).
 */
abstract public class CoreLayoutFragment extends Fragment implements ModuleIdentity {

    /**
     * Position of this page in the host's page stack; it is passed to PageLauncher.openModulePage
     * and addFragment, and a QuestionPage opened from here gets pageIndex + 1.
     */
    public int pageIndex = 0;
    public int pageCount = 0;
    /**
     * Template of the page being shown; it stays null until configure sets it or onCreateView
     * loads it from the "templateId" argument, and getTemplateId reports 0 while it is null.
     */
    public PageTemplate layoutInfo;
    /**
     * Template of the child template, filled by loadSecondaryLayoutInfo; refreshSecondaryItems
     * uses its childTemplateId to load grandchildren.
     */
    public PageTemplate secondaryLayoutInfo;
    public int moduleId;
    /**
     * Module id of the banner, computed by ProgressHelper.computeProgress in buildContent;
     * handleAction case 6 reads the banner's target fields from it.
     */
    public int bannerId;
    /**
     * Per-module viewed and visited flags; loaded once in onCreateView, and replaced by a freshly
     * loaded copy in markVisited and markUnvisited before being saved.
     */
    public ModuleStatus trackingState;
    /**
     * When non-empty, loadListItems filters children by their links to these nodes instead of
     * taking all visible children.
     */
    public ArrayList<ModuleTreeNode> selectedItems = new ArrayList<ModuleTreeNode>();
    protected PageHeader layoutArguments;
    protected View.OnClickListener clickListener;
    public RelativeLayout contentLayout;
    public ViewGroup favouritesButton;
    protected ViewGroup notesButton;
    protected ViewGroup trackingButton;
    protected ViewGroup commentsButton;
    protected View extraView;
    protected RelativeLayout emptyLayout;
    protected View shadowView;
    public View rootView;
    protected ViewGroup container;
    public LinearLayout subheaderLayout;
    /**
     * Child modules of this page as loaded by loadListItems; it stays null when the template has
     * no child template.
     */
    public ArrayList<Module> listItems;
    public ArrayList<Module> otherItems;
    public ParallaxView headerView;
    /**
     * Id of the lowest view stacked so far; each new subheader or message view is laid out BELOW
     * it and then becomes the new anchor.
     */
    protected int lastHeaderId = 0;
    /**
     * Non-zero only after a banner image has been added; empty and message views then end ABOVE
     * the banner instead of at the parent bottom.
     */
    protected int bannerViewId = 0;
    protected ArrayList<ModuleTreeNode> extraItems;
    /**
     * Caller passed to configure; handleAction hands it on to a QuestionPage it opens.
     */
    public ModuleIdentity itemHost;
    public float scale;
    protected ArrayList<Module> moduleItems;
    protected boolean animateEntry = true;
    protected ViewGroup topBar;
    /**
     * Created on the first cacheView call; id 550 marks the interactive-session button, which
     * checkTrackingStatus and applyStatusUpdate look up.
     */
    private HashMap<Integer,View> viewCache;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Set in onAttach; loadHeaderImage uses it for the aspect ratio of header type 2.
     */
    private Context context;
    
    /**
     * Starts with no selected items, so the first loadListItems call takes the unfiltered child
     * query.
     */
    public CoreLayoutFragment() {
    	selectedItems = new ArrayList<ModuleTreeNode>();
    }
    
    /**
     * Returns null both before any view is cached and when the id has no entry, so callers treat
     * both cases alike.
     */
    protected View findCachedView(int id) {
    	if (viewCache == null) {
    		return null;
    	}
    	return viewCache.get(id);
    }

    /**
     * Returns the view previously stored under the id, or null, as HashMap.put does; the map is
     * created lazily on the first call.
     */
    protected View cacheView(int id, View view) {
    	if (viewCache == null) {
    		viewCache = new HashMap<Integer, View>();
    	}
    	return viewCache.put(id, view);
    }

    @Override
    public int getModuleId() {
    	return moduleId;
    }
    
    @Override
    public int getTemplateId() {
    	// Reports 0 when no template is loaded yet, so a PageHeader passed to setArguments before
    	// then records "0" as currentTemplateId.
    	return layoutInfo == null ? 0 : layoutInfo.templateId;
    }

    /**
     * The hosting activity must implement FragmentHost, or this cast throws ClassCastException.
     */
    public FragmentHost getHostActivity() {
    	return (FragmentHost)getActivity();
    }

    /**
     * Stores both ids in a new Bundle that replaces the fragment arguments; onCreateView reads
     * them back when layoutInfo is still null. A Bundle argument resolves to
     * Fragment.setArguments(Bundle), not the Object overload below, because overload resolution
     * picks the more specific parameter type.
     */
    public void openModule(int templateId, int moduleId) {
    	Bundle args = new Bundle();
    	args.putInt("templateId", templateId);
		args.putInt("moduleId", moduleId);
    	setArguments(args);
    }

    public void setPageIndex(int pageIndex) {
    	this.pageIndex = pageIndex;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
    	// A kept rootView is returned as is instead of being rebuilt. It is first detached from
    	// any old parent, because a View can have only one parent and adding it again would throw
    	// IllegalStateException. onViewReady runs only on this reuse path.
    	if (rootView != null) {
    		 if (rootView.getParent() != null) {
             	((ViewGroup)rootView.getParent()).removeView(rootView);
             }
             if (container != null) {
            	container.removeView(rootView);
             }
             onViewReady();
             return rootView;
        }
    	
        // A layoutInfo already set by configure skips the argument lookup; otherwise both ids come
        // from the Bundle written by openModule.
        if (layoutInfo == null) {
            Bundle args = getArguments();
            moduleId = args.getInt("moduleId");
            layoutInfo = PageLauncher.loadLayout(getActivity(), args.getInt("templateId")); 
        }
        // Tracking state is loaded only once per fragment instance, so re-entering onCreateView
        // keeps any flags changed since.
        if (trackingState == null) {
        	trackingState = CellStateFactory.loadStatus(getActivity(), new Module(moduleId, layoutInfo.templateId));
        }
        // Kept so hideKeyboard can take the window token from it later.
        this.container = container;
        // listItems must be filled before buildContent, because the content builders read it.
        loadListItems(false);
        moduleItems = ModuleQueries.getSubModules900(getActivity(), layoutInfo.templateId, moduleId);
        // Prompts run before markViewed below, so on the first visit trackingState.viewed is still
        // false and the flag-2 check cannot suppress them.
        showPromptItems();
        rootView = buildContent(inflater);
        // Marks the page viewed only after its prompts were decided and its content built.
        if (!trackingState.viewed) {
        	markViewed();
        }
        return rootView;
	}

	/**
	 * Walks the sub-modules loaded with getSubModules900 and acts only on those with template 900.
	 * When the page was already viewed and the module has flag 2 set, its prompt is skipped.
	 * Otherwise a NotificationDialog is shown for the module it links to under template 216, or
	 * for the 900 module itself when that link value is 0. For example, a link value of 57 shows
	 * module 57 of template 216.
	 */
	protected void showPromptItems() {
    	for (Module template900 : moduleItems) {
			if (template900.getTemplateId() != 900) {
				continue;
			}
			reset();
			if (trackingState.viewed && AppConfig.getInstance(getActivity()).isModuleFlagSet(template900, 2)) {
				continue;
			}
			int templateId = 216;
			int moduleId = AppConfig.getInstance(getActivity()).getModuleLinkValue(template900, 216);
			if (moduleId == 0) {
				new NotificationDialog(getActivity(), getHostActivity(), template900).show();
			} else {
				new NotificationDialog(getActivity(), getHostActivity(), new Module(moduleId, templateId)).show();
			}
		}
    }

	/**
	 * Persists the viewed flag at once, so the next visit sees viewed = true and showPromptItems
	 * can skip flag-2 prompts.
	 */
	public void markViewed() {
		trackingState.viewed = true;
		trackingState.save(getActivity());
    }

    /**
     * Accepts only a PageHeader; any other object is logged and ignored, leaving layoutArguments
     * unchanged. currentTemplateId and currentModuleId are added only when the query string lacks
     * them, and their values are taken at call time, so they are 0 when the template and module
     * are not set yet.
     */
    public void setArguments(Object args) {
        if (args instanceof PageHeader) {
        	layoutArguments = (PageHeader)args;
        	// default values for currentTemplateId and currentModuleId
        	if (!layoutArguments.additionalQueryString.containsKey("currentTemplateId")) {
        		layoutArguments.additionalQueryString.put("currentTemplateId", String.valueOf(getTemplateId()));
            }
        	if (!layoutArguments.additionalQueryString.containsKey("currentModuleId")) {
            	layoutArguments.additionalQueryString.put("currentModuleId", String.valueOf(getModuleId()));
            }
        } else {
        	AppLog.logMessage("Error: Arguments supplied not type of CoreLayoutArguments");
        }
    }

    // Below method is used to configure layout to show selected module
    public void configure(PageTemplate template, int id, ModuleIdentity caller) {
        // The fields are set before openModule, so the Bundle it writes matches them. Because
        // layoutInfo is then non-null, onCreateView does not reload the template from arguments.
        layoutInfo = template;
        moduleId = id;
        itemHost = caller;
        openModule(template.templateId, id);
    }

    // Child classes MUST implement this method.
    public abstract void buildContentLayout(RelativeLayout layout); 

    /**
     * Default touch hook that consumes nothing; subclasses return true for events they handle.
     */
    public boolean handleTouch(MotionEvent event) {
    	return false;
    }
    
    /**
     * Second gate on the entry animation next to animateEntry; buildContent animates only when
     * both are true and the host has no back stack.
     */
    protected boolean shouldAnimate() {
    	return true;
    }
    
    public void onLayoutShown() {
    	
    }
    
    /**
     * Called only when onCreateView returns a kept rootView, letting subclasses refresh a reused
     * tree.
     */
    protected void onViewReady() {
    	
    }
    
    public void onLayoutHidden() {
    	
    }
    
    /**
     * Does nothing when the template is missing or has no child template (childTemplateId 0), so
     * listItems keeps its previous value, which may be null. With selected items, children are
     * filtered by their links to those items; otherwise all visible children are taken.
     */
    public void loadListItems(boolean ascending) {
    	if (layoutInfo != null && layoutInfo.childTemplateId > 0) {
    		if (selectedItems.size() > 0) {
    			listItems = ModuleQueries.getModulesByParentAndLinks(getActivity(),layoutInfo.childTemplateId,
    				layoutInfo.templateId,moduleId,selectedItems);
    		} else {
    			listItems = ModuleQueries.getVisibleChildModules(getActivity(),layoutInfo.templateId,moduleId,layoutInfo.childTemplateId);
    		}
    	}
    }
    
    /**
     * Returning true skips the header image in buildContent, so headerView stays null and the
     * subheader becomes the first stacked block.
     */
    protected boolean hasNoHeader() {
    	return false;
    }
    
	protected void onTemplateSelected(int templateId) {
    	
    }
    
	protected void onModuleSelected(int moduleId) {
    	
    }
	
	private void reset() {
		
	}
	
	/**
	 * Asks the server for page details only when at least one check applies. Scans are checked
	 * when a tracking button exists and the module is not yet visited. Comments are checked when
	 * the comments button exists. The interactive session is checked when view 550 was cached. Any
	 * exception while building the request is caught, and no request is sent.
	 */
	protected void checkTrackingStatus() {
		try {
			boolean checkScans = !(trackingButton == null || trackingState == null || trackingState.visited);
			boolean checkComments = commentsButton != null;
			boolean checkInteractiveSession = findCachedView(550) != null;
			
			if (checkScans || checkComments || checkInteractiveSession) {
				JSONObject json = AppConfig.createDefaultJson(getActivity());
				json.put("checkScans", checkScans);
				json.put("checkComments", checkComments);
				json.put("checkInteractiveSession", checkInteractiveSession);
				json.put("templateId", layoutInfo.templateId);
				json.put("moduleId", moduleId);
				
				// THREAD_POOL_EXECUTOR lets the request run in parallel with other AsyncTasks
				// instead of waiting on the default serial executor.
				JsonCallback callback = new JsonCallback(this, ApiUrls.getPageDetailsUrl());
				callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
			}
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Applies a page-details reply only when its "response" field is 200. Missing keys leave the
	 * matching part of the page untouched, and any exception while reading the reply is caught and
	 * ignored.
	 */
	protected void applyStatusUpdate(JSONObject json) {
		try {
			if (json.getInt("response") == 200) {
				
				// A reply of visited true marks the module visited only when a tracking button is
				// shown. A reply of visited false unmarks it only when it was locally visited.
				// Both paths redraw the tick.
				if (trackingButton != null && json.has("visited") && json.getBoolean("visited")) {
					markVisited();
					showTickIcon();
				} else if (json.has("visited") && !json.getBoolean("visited")) {
					if (trackingState.visited) {
						markUnvisited();
						showTickIcon();
					}
				}
				
				if (commentsButton != null && json.has("numComments")) {
					
					// Comments count as unread when there is no tracking state, no stored
					// latestComment, or a stored value that sorts before the server's
					// latestCommentTime. The values are compared as plain strings, so this order
					// holds only when both use one fixed-width format.
					boolean commentsUnread = trackingState == null;
					
					if (!commentsUnread) {
						String latestCommentCloud = json.getString("latestCommentTime");
						commentsUnread = trackingState == null || 
								TextUtils.isEmpty(trackingState.latestComment) || 
								(trackingState.latestComment.compareTo(latestCommentCloud) < 0);
					}
					
					setCommentsBadge(json.getInt("numComments"), commentsUnread);
				}

				// Status 0 to 4 selects app strings 90 to 94 for the subheader, and any other
				// status leaves that text unchanged. The indicator colour and the header label
				// (app string 89) are set for every status. Status 1 or 2 makes the button open
				// the primary action, status 3 makes it open results sharing, and other statuses
				// leave its earlier click setup as it was.
				View interactiveButton = findCachedView(550);
				if (json.has("interactiveSessionStatus") && interactiveButton != null) {
					
					int status = json.getInt("interactiveSessionStatus");
					
					switch(status) {
					case 0: {
						TextView subheader = (TextView)interactiveButton.findViewById(R.id.is_button_subheader);
						subheader.setText(AppConfig.getInstance(getActivity()).getAppString(90));
						break;
					}
					case 1: {
						TextView subheader = (TextView)interactiveButton.findViewById(R.id.is_button_subheader);
						subheader.setText(AppConfig.getInstance(getActivity()).getAppString(91));
						break;
					}
					case 2: {
						TextView subheader = (TextView)interactiveButton.findViewById(R.id.is_button_subheader);
						subheader.setText(AppConfig.getInstance(getActivity()).getAppString(92));
						break;
					}
					case 3: {
						TextView subheader = (TextView)interactiveButton.findViewById(R.id.is_button_subheader);
						subheader.setText(AppConfig.getInstance(getActivity()).getAppString(93));
						break;
					}
					case 4: {
						TextView subheader = (TextView)interactiveButton.findViewById(R.id.is_button_subheader);
						subheader.setText(AppConfig.getInstance(getActivity()).getAppString(94));
						break;
					}
					}
					interactiveButton.findViewById(R.id.is_button_indicator).setBackgroundColor(SessionState.colorForStatus(status));
					
					if (status == 1 || status == 2) {
						interactiveButton.setClickable(true);
						interactiveButton.setOnClickListener(new PrimaryActionClickListener(this));
					}
					if (status == 3) {
						interactiveButton.setClickable(true);
						interactiveButton.setOnClickListener(new ResultsShareClickListener(this));
					}

					TextView interactiveButtonLabel = (TextView)interactiveButton.findViewById(R.id.is_button_header);
					interactiveButtonLabel.setText(AppConfig.getInstance(getActivity()).getAppString(89));

				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Replaces trackingState with a freshly loaded status for this module, so the saved record
	 * carries the visited change on top of current values.
	 */
	protected void markVisited() {
		trackingState = CellStateFactory.loadStatus(getActivity(), this);
		trackingState.visited = true;
		trackingState.save(getActivity());
	}
	
	protected void markUnvisited() {
		trackingState = CellStateFactory.loadStatus(getActivity(), this);
		trackingState.visited = false;
		trackingState.save(getActivity());
	}
	
	/**
	 * Needs a non-null trackingButton whose first child is an ImageView; a visited module gets the
	 * tick tinted with colour 11, otherwise the plain tick resource.
	 */
	protected void showTickIcon() {
		ImageView trackingIcon = (ImageView) trackingButton.getChildAt(0);
		if (trackingState.visited) {
			trackingIcon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(11)));
		} else {
			trackingIcon.setImageResource(R.drawable.icon_tick);
		}
	}
	
	/**
	 * Needs layoutInfo to be loaded; the result can be null, which refreshSecondaryItems checks.
	 */
	protected void loadSecondaryLayoutInfo() {
		secondaryLayoutInfo = PageLauncher.loadLayout(getActivity(), layoutInfo.childTemplateId);
	}
	
	/**
	 * Gives each list item its own visible children of the secondary child template. It stops
	 * early when there is no secondary template or it has no child template, and it needs
	 * listItems to be non-null.
	 */
	protected void refreshSecondaryItems() {
		loadSecondaryLayoutInfo();
		if (secondaryLayoutInfo == null || secondaryLayoutInfo.childTemplateId == 0) {
			return;
		}
		for (Module child : listItems) {
			child.subModules = ModuleQueries.getVisibleChildModules(getActivity(), child.getTemplateId(), child.getModuleId(), secondaryLayoutInfo.childTemplateId);
		}
	}
	
	/**
	 * With subheader elements configured, the subheader is attached only when addSubheaderFields
	 * produced at least one non-empty text. Without elements, it always shows string field 1 of
	 * this module as a title. subheaderLayout is assigned in both cases, so buildContent can pad
	 * it and add extraView to it.
	 */
	protected void addDefaultSubheader() {

		int padding8 = AppUtils.dpToPx(8, getActivity());
		int padding16 = AppUtils.dpToPx(16, getActivity());
		
		subheaderLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams subheaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subheaderParams.addRule(RelativeLayout.BELOW,lastHeaderId);
		subheaderLayout.setLayoutParams(subheaderParams);
		subheaderLayout.setOrientation(LinearLayout.VERTICAL);
		subheaderLayout.setPadding(padding16, padding8, padding16, padding8);
		subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
		subheaderLayout.setId(R.id.def_subheader);

		boolean contentAdded = false;
		
		// When no field has text, lastHeaderId keeps pointing at the header, so later blocks stack
		// directly below it.
		if (layoutInfo.subheaderElements.size() > 0) {
			contentAdded = addSubheaderFields(subheaderLayout);
			if (contentAdded) {
				contentLayout.addView(subheaderLayout);
				lastHeaderId = subheaderLayout.getId();
			}
		} else {
			TextView textView = new TextView(getActivity());
			LinearLayout.LayoutParams textParams = new 
					LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textParams);
			textView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
			textView.setText(AppConfig.getInstance(getActivity()).getStringValue(layoutInfo.templateId, moduleId, 1));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
			subheaderLayout.addView(textView);
			
			contentLayout.addView(subheaderLayout);
			lastHeaderId = subheaderLayout.getId();
		}
	}
	
	/**
	 * A title-only subheader, passed as an empty varargs array.
	 */
	protected void addSubheader(String content) {
		addSubheaderLines(content, new String[0]);
	}
	
	/**
	 * Builds a fresh subheader block below lastHeaderId and makes it the new anchor, so repeated
	 * calls stack blocks downward. The title uses the title size, and each non-empty line uses the
	 * subtitle size. subheaderLayout is replaced by the new block.
	 */
	protected void addSubheaderLines(String title, String... lines) {
		LinearLayout.LayoutParams subheaderTextParams;
		int padding16 = AppUtils.dpToPx(16, getActivity());
		int padding8 = AppUtils.dpToPx(8, getActivity());
		subheaderLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams subheaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		subheaderParams.addRule(RelativeLayout.BELOW,lastHeaderId);
		subheaderLayout.setLayoutParams(subheaderParams);
		subheaderLayout.setOrientation(LinearLayout.VERTICAL);
		subheaderLayout.setPadding(padding16, padding8, padding16, padding8);
		subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
		subheaderLayout.setId(R.id.def_subheader);

		TextView titleTextView = new TextView(getActivity());
		subheaderTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextView.setLayoutParams(subheaderTextParams);
		titleTextView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
		titleTextView.setText(title);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));

		subheaderLayout.addView(titleTextView);

		// Also guards a caller that passes (String[]) null as the varargs array.
		if (lines != null && lines.length > 0) {
			for (int i = 0; i < lines.length; i++) {
				if (TextUtils.isEmpty(lines[i])) {
					continue;
				}

				TextView lineView = new TextView(getActivity());
				subheaderTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lineView.setLayoutParams(subheaderTextParams);
				lineView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
				lineView.setText(lines[i]);
				lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));

				subheaderLayout.addView(lineView);

			}
		}

		contentLayout.addView(subheaderLayout);
		lastHeaderId = subheaderLayout.getId();
	}
	
	/**
	 * Adds a 32 dp strip holding a 20 dp refresh icon over the content. The strip is pushed down
	 * by the status bar height on KitKat and later, and nothing is added unless feature 20 or 21
	 * is enabled. The icon's left margin is the current contentLayout width minus 30 dp;
	 * getWidth() is 0 until the layout has been measured.
	 */
	public void addRefreshButton(WebView webView, final BottomSheetAction sheetAction) {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(32, getContext()));
        if (AppUtils.isKitKatOrLater()) {
			relativeParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
		} else {
        	relativeParams.setMargins(0, 0, 0, 0);
		}
		relativeLayout.setBackgroundColor(0x00000000);

		AppConfig appConfig = AppConfig.getInstance(getContext());
		if (!(appConfig.isFeatureEnabled(20) || appConfig.isFeatureEnabled(21))) {
			return;
		}

		ImageView refreshImage = new ImageView(getActivity());
		refreshImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh));
		RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(20, getContext()), AppUtils.dpToPx(20, getContext()));
		refreshParams.setMargins(contentLayout.getWidth() - AppUtils.dpToPx(30, getContext()), AppUtils.dpToPx(10, getContext()), 0, 0);
		relativeLayout.addView(refreshImage, refreshParams);

		// The launcher is handed the WebView, the icon and the sheet action; no reference to it is
		// kept here.
		new BottomSheetLauncher(getContext(), webView, refreshImage, sheetAction);
		contentLayout.addView(relativeLayout, relativeParams);
	}

	/**
	 * Assembles the page top-down: header, subheader, any extra header view, then bottom banner
	 * and shadow. Each block is anchored to the one before through lastHeaderId or bannerViewId,
	 * so the order of these steps decides the layout. It returns contentLayout, while the body
	 * itself is added later by a delayed builder.
	 */
	protected View buildContent(LayoutInflater inflater) {

    	AppConfig appConfig = AppConfig.getInstance(getActivity());

    	// Must run before the banner is built, since the banner takes clickListener as its click
    	// handler.
    	initClickListener();

    	contentLayout = new RelativeLayout(getActivity()); // entire layout
    	contentLayout.setTag("");
    	contentLayout.setBackgroundColor(Color.WHITE);
    	contentLayout.setId(R.id.def_main_content);
    	RelativeLayout.LayoutParams mainContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.MATCH_PARENT);
    	contentLayout.setLayoutParams(mainContentParams);

        int padding10 = AppUtils.dpToPx(10,getActivity());

    	if (!hasNoHeader()) {

            ScalableImageView headerImage = new ScalableImageView(getActivity());
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerImage.setLayoutParams(headerParams);
            headerImage.setImageResource(R.drawable.header_generic_2);
            headerImage.setId(R.id.def_header);
            // The header becomes the anchor that the default subheader is placed below.
            lastHeaderId = headerImage.getId();
            contentLayout.addView(headerImage);

            loadHeaderImage(contentLayout, headerImage, padding10);

            headerView = headerImage;
        }

        addDefaultSubheader();

        // Subclasses may add a view under the subheader text; the subheader's bottom padding is
        // dropped so that view sits flush with the block's bottom edge.
        extraView = createHeaderView(inflater);
        if (extraView != null) {
        	subheaderLayout.setPadding(subheaderLayout.getPaddingLeft(), subheaderLayout.getPaddingTop(),
        			subheaderLayout.getPaddingRight(), 0);
        	subheaderLayout.addView(extraView);
        }

        // A banner is added only when the template has one, the computed banner id is positive and
        // an image name exists. Tag 6 is the same id that handleAction handles in case 6, and the
        // blank banner stays as placeholder until Picasso loads the image.
        if (layoutInfo.hasBanner) {
        	bannerId = ProgressHelper.computeProgress(getActivity(), layoutInfo.templateId, moduleId);
            if (bannerId > 0) {
                String bannerName = appConfig.getImageUrl(6,bannerId, 1);
                if (bannerName != null && bannerName.length() > 0) {
                    ScalableImageView bannerImage = new ScalableImageView(getActivity());
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerImage.setLayoutParams(bannerParams);
                    bannerImage.setImageResource(R.drawable.sponsor_banner_blank);
                    bannerImage.setId(R.id.def_banner);
                    bannerViewId = bannerImage.getId();
                    bannerImage.setTag(Integer.valueOf(6));
                    bannerImage.setOnClickListener(clickListener);
                    contentLayout.addView(bannerImage);
                    com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + bannerName)
                                .placeholder(R.drawable.sponsor_banner_blank)
                                .into(bannerImage);
                }
            }
        }

        // The shadow is a third of 10 dp by integer division; at a density of 2, 20 px / 3 gives a
        // 6 px strip directly above the banner.
        if (bannerViewId != 0) {
        	shadowView = new View(getActivity());
    		RelativeLayout.LayoutParams shadowParams = new 
    			RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,padding10 / 3);
    		shadowParams.addRule(RelativeLayout.ABOVE,bannerViewId);
    		shadowView.setLayoutParams(shadowParams);
    		shadowView.setBackgroundResource(R.drawable.above_shadow);
    		contentLayout.addView(shadowView);
        }
        
        // Entry animation runs only when this fragment allows it and the host has no back stack.
        // On Lollipop and later, header and subheader start invisible, and MainViewBuilder runs
        // 210 ms later. In this branch checkTrackingStatus is not called here.
        if (animateEntry && shouldAnimate() && !getHostActivity().hasBackStack()) {
        
	        if (headerView != null  && AppUtils.isLollipopOrLater()) {
	        	headerView.getView().setVisibility(View.INVISIBLE);
	        }
	        if (subheaderLayout != null  && AppUtils.isLollipopOrLater()) {
	        	subheaderLayout.setVisibility(View.INVISIBLE);
	        }
	        
	        new Handler().postDelayed(new MainViewBuilder(this),210);
        } else {
        	// With a back stack, rootView is set now rather than after onCreateView returns; the
        	// tab builder still runs after 210 ms, while the status check starts immediately.
        	if (getHostActivity().hasBackStack()) {
        		rootView = contentLayout;
        	}

        	// Build up content
        	new Handler().postDelayed(new TabMainViewBuilder(this),210);
        	checkTrackingStatus();
        }
        
        return contentLayout;
    }
    
    /**
     * Builds a centred 100 dp image with a grey message below it, stretched between the last
     * header and the banner or parent bottom. It is added to host, or to contentLayout when host
     * is null, and the method returns null if adding throws.
     */
    public RelativeLayout addMessageView(ViewGroup host, String msg, int defaultImgId) {
    	
    	RelativeLayout messageLayout = new RelativeLayout(getActivity());
    	RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.MATCH_PARENT);
    	emptyLayoutParams.addRule(RelativeLayout.BELOW,lastHeaderId);
		if (bannerViewId > 0) {
			emptyLayoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
		} else {
			emptyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		messageLayout.setLayoutParams(emptyLayoutParams);
    	
    	ImageView imgView = new ImageView(getActivity());
    	imgView.setImageResource(defaultImgId);
    	imgView.setId(R.id.def_message_image);
		int dim100 = AppUtils.dpToPx(100, getActivity());
		int padding24 = AppUtils.dpToPx(24,getActivity());
		int padding16 = AppUtils.dpToPx(16, getActivity());
		
		RelativeLayout.LayoutParams emptyImgParams = new RelativeLayout.LayoutParams(dim100,dim100);
		emptyImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgView.setLayoutParams(emptyImgParams);
		
		messageLayout.addView(imgView);
		
		TextView msgView = new TextView(getActivity());
		msgView.setPadding(padding24, padding16, padding24, padding16);
		
		msgView.setText(msg);			
		
		RelativeLayout.LayoutParams emptyTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		emptyTxtParams.addRule(RelativeLayout.BELOW,imgView.getId());
		msgView.setGravity(Gravity.CENTER_HORIZONTAL);
		msgView.setLayoutParams(emptyTxtParams);
		
		msgView.setTextSize(15);
		msgView.setTextColor(0xFFD2D2D2);
		
		messageLayout.addView(msgView);
		
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
		(messageLayout).startAnimation(animation);
		
		try {
			if(host==null){
				contentLayout.addView(messageLayout);
			}else{
				host.addView(messageLayout);
			}
			return messageLayout;
		} catch (Exception e) {
			return null;
		}
	}
    
    protected void showDefaultEmpty(ViewGroup parent) {
    	showEmptyMessage(parent, (String)null);
    }
    
    /**
     * A null message falls back to app string 6 with the no_data image at 100 dp.
     */
    protected void showEmptyMessage(ViewGroup parent, String msg) {
    	showEmptyView(parent, msg == null ? AppConfig.getInstance(getActivity()).getAppString(6) : msg,
				R.drawable.no_data, 100);
    }
    
    /**
     * Only the first call builds the view; any later call just makes the existing emptyLayout
     * visible again, so a different message, image or parent passed then is ignored. The view sits
     * below the header only when the header is fully opaque (or before Ice Cream Sandwich); while
     * the header is faded it starts at the top. defaultImgHeight is used as the image width in dp,
     * and the height wraps the image.
     */
    protected void showEmptyView(ViewGroup parent, String msg, int defaultImgId,
			int defaultImgHeight) {

		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
			return;
		}
		emptyLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams emptyLayoutParams =	new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (headerView != null) {
			if (!AppUtils.isIceCreamSandwichOrLater() || headerView.getView().getAlpha() == 1.0f) { 
				emptyLayoutParams.addRule(RelativeLayout.BELOW,lastHeaderId);
			}
		}

		if (bannerViewId > 0) {
			emptyLayoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
		} else {
			emptyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		emptyLayout.setLayoutParams(emptyLayoutParams);

		int imgWidth = AppUtils.dpToPx(defaultImgHeight, getActivity());

		ImageView imgView = new ImageView(getActivity());
		imgView.setImageResource(defaultImgId);
		imgView.setId(R.id.def_message_image);

		RelativeLayout.LayoutParams emptyImgParams = new RelativeLayout.LayoutParams(imgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgView.setLayoutParams(emptyImgParams);

		emptyLayout.addView(imgView);

		// Only the default no_data image gets the ImageCycleClickListener.
		if (defaultImgId==R.drawable.no_data) {
			imgView.setOnClickListener(new ImageCycleClickListener(this, imgView));
		}

		TextView msgView = new TextView(getActivity());

		msgView.setText(msg);

		RelativeLayout.LayoutParams emptyTxtParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		emptyTxtParams.addRule(RelativeLayout.BELOW,imgView.getId());
		emptyTxtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		msgView.setLayoutParams(emptyTxtParams);

		msgView.setTextSize(15);
		msgView.setTextColor(0xFFC4C4C4);

		emptyLayout.addView(msgView);

		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
		(emptyLayout).startAnimation(animation);

		try {
			if (parent == null) {
				contentLayout.addView(emptyLayout);
			} else {
				parent.addView(emptyLayout);
			}
		} catch (Exception e) {
			// When attaching fails, the user sees app string 6 as a toast instead of the empty
			// view.
			Toast.makeText(getActivity(),AppConfig.getInstance(getActivity()).getAppString(6),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows no_dataw at once and posts NoDataImageRunnable 300 ms later on the current thread's
	 * Handler.
	 */
	void loadNoDataImage(final ImageView noDataImage) {
		noDataImage.setImageResource(R.drawable.no_dataw);
		new Handler().postDelayed(new NoDataImageRunnable(this, noDataImage), 300);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden view stops taking space; showEmptyView later makes
	 * the same view visible again.
	 */
	protected void hideEmptyView() {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
	}

    /**
     * True when the module has at least one visible child of template 10.
     */
    public boolean hasModuleItems(Context context, int templateId, int moduleId) {
    	ArrayList<Module> children = ModuleQueries.getVisibleChildModules(context, templateId, moduleId, 10);
    	return (children.size() > 0);
    }
    
    /**
     * Loads the visible template-10 children of the given module and adds one image button for
     * each.
     */
    public void addItems(ContentBuilder builder, AppConfig config, 
			LayoutInflater inflater, Module module) {
    	ArrayList<Module> links = ModuleQueries.getVisibleChildModules(getActivity(),
    			module.getTemplateId(), module.getModuleId(), 10);
    	addItemsFromList(builder, config, inflater, module, links);
    }
    
    /**
     * Each child gets a button labelled with its string field 1. The icon name is "bi_" plus
     * string field 15, so a field value of 7 gives "bi_7.png". A null or empty list adds nothing,
     * and all buttons share one listener keyed to template 10.
     */
    public void addItemsFromList(ContentBuilder builder, AppConfig config, LayoutInflater inflater, 
    		Module parentModule, ArrayList<Module> children) {
    	
    	if (children == null || children.size() == 0) {
    		return;
    	}
    	
    	TagClickListener linkListener = new TagClickListener(this,10);
    	
		for (Module linkModule : children) {
			String imageUrl = String.format(Locale.ENGLISH,
					"bi_%s.png",
					config.getStringValue(linkModule.getTemplateId(),linkModule.getModuleId(),15));
			builder.addImageButton(inflater, config.getStringValue(linkModule.getTemplateId(),linkModule.getModuleId(),1), imageUrl, linkModule.getModuleId(), linkListener, null);
		}
    }

    public void addMenuItem(ContentBuilder builder, SubheaderElement element,	
			AppConfig config, LayoutInflater inflater, Module module) {
    	addMenuItemWithImage(builder, element, config, inflater, module, true);
    }

    /**
     * Acts only on subType 101. The shown module is the one linked from module under template
     * resourceId. A heading (app string 131) is added only when that module has a first line.
     * showImage controls only the divider: the thumbnail is set and loaded from "t_" plus the
     * image name either way. A null row from the builder ends the method.
     */
    public void addMenuItemWithImage(ContentBuilder builder, SubheaderElement element,	
			AppConfig config, LayoutInflater inflater, Module module, boolean showImage) {

		if (element.subType != 101) {
			return;
		}

		Module entryIx = new Module(config.getModuleLinkValue(module, element.resourceId), element.resourceId);

		String firstLineText = config.getStringValue(entryIx.getTemplateId(),entryIx.getModuleId(),1);
		
		if (firstLineText != null && firstLineText.length() > 0) {
			builder.addLargeText(config.getAppString(131),true);
		}

		SecondaryActionClickListener secondaryActionClickListener = new SecondaryActionClickListener(this);
		View view = builder.addListRow(inflater, firstLineText,
			config.getStringValue(entryIx.getTemplateId(),entryIx.getModuleId(), 2),
			secondaryActionClickListener,
			entryIx.getModuleId());
		
		if (view == null) {
			return;
		}

		if (showImage) {
			builder.addDivider();
		}

        ImageView listImage = (ImageView)view.findViewById(R.id.list_image);
        listImage.setImageResource(R.drawable.blank_thumbnail);
        
        String iconUrl = config.getImageUrl(entryIx.getTemplateId(),entryIx.getModuleId(), 1);
		if (iconUrl != null && iconUrl.length() > 0) {
        	com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + "t_" + iconUrl).into(listImage);
        }
    }
    
    /**
     * Adds rows for the modules related to module through element.resourceId and returns them, or
     * null when nothing applies. Template 26 with resource 28 is skipped entirely when option 5508
     * is on. Element type 101 lists children and picks the row style from subType 100, 101, or 102
     * and 103; any other subType returns the children without adding rows. Other element types
     * list parent modules instead.
     */
    public ArrayList<Module> addMenuItems(ContentBuilder builder, 
			SubheaderElement element, LayoutInflater inflater, Module module) {

		if (module.getTemplateId() == 26
				&& element.resourceId == 28
				&& AppConfig.getInstance(getContext()).isOptionEnabled(5508)) {
			return null;
    	}

		TagClickListener viewClickListener = new TagClickListener(this,element.resourceId);
		ArrayList<Module> children = null;
		
		if (element.elementType == 101) {
			children = ModuleQueries.loadChildModules(getActivity(), module.getTemplateId(), module.getModuleId(),
					element.resourceId);
			if (children == null || children.size() == 0) {
				return null;
			}
			
			switch (element.subType) {
			case 100:
				addListWithThumbs(builder, inflater, viewClickListener, children, 
					AppConfig.getInstance(getContext()).getModuleStringValue(module, 32));
				break;
			case 101:
				addThumbnailItems(builder, inflater, viewClickListener, children);
				break;
			case 102:
			case 103:
				addScheduleItems(builder, inflater, viewClickListener, children);
				break;
			}
			return children;
		} else {
			
			children = ModuleQueries.loadParentsOfChild(getActivity(), module.getTemplateId(), 
				module.getModuleId(), element.resourceId);
			
			// For subType 100 the parents found through resourceId are merged with those found
			// through 24, and the merged list is sorted. A resourceId of 24 returns null here
			// after the merge, with no rows added.
			if (element.subType == 100) {

				if (children == null) {
					children = ModuleQueries.loadParentsOfChild(getActivity(), module.getTemplateId(),
							module.getModuleId(), 24);
				} else {
					children.addAll(ModuleQueries.loadParentsOfChild(getActivity(), module.getTemplateId(),
							module.getModuleId(), 24));
				}
				
				if (children == null || children.size() == 0) {
					return null;
				}
				
				if (element.resourceId == 24) {
					return null;
				}
				
				Collections.sort(children, new ModuleComparator(getActivity()));
				
				for (Module child : children) {
					String subrowText = "";
					String mainrowText = AppConfig.getInstance(getContext()).getStringValue(
							child.getTemplateId(), child.getModuleId(), 1);
					int owner = 0;

					Module eventModule = ModuleQueries.loadParentModule(
							getActivity(), child.getTemplateId(), child.getModuleId());
					if (eventModule != null) {
						
						// Rows are tagged with the child's own id for template 22, and with its
						// direct parent's id otherwise.
						owner = child.getTemplateId() == 22 ? child.getModuleId() : eventModule.getModuleId();
						int mcount = 0;
		
						// walk up at most three levels to the owning event
						while (mcount < 3 && eventModule.getTemplateId() != 21) {
							Module parentModule = ModuleQueries.loadParentModule(getActivity(),eventModule.getTemplateId(), eventModule.getModuleId());
							if (parentModule == null) {
								break;
							}
							eventModule = parentModule;
							mcount++;
						}
		
						String dateAsString = AppConfig.getInstance(getContext()).getStringValue(eventModule.getTemplateId(),
								eventModule.getModuleId(),2);
		
						// The subrow is the formatted day and date, a newline, then the child's
						// hours.
						subrowText = Formatting.formatDayDate(dateAsString,false) + "\n";
		
						subrowText += Formatting.formatHours(child.getTemplateId(),child.getModuleId(),AppConfig.getInstance(getContext()));
					}
					
					View view = builder.addListRow(inflater,
						mainrowText, subrowText, viewClickListener, owner);
					if (view == null) {
						continue;
					}
					ImageView listImage = (ImageView)view.findViewById(R.id.list_image);
					listImage.setImageResource(R.drawable.blank_schedule);
				}
			} else if (element.subType == 101) {
				if (children == null || children.size() == 0) {
					return null;
				}
			
				for (Module parent : children) {
					View view = builder.addListRow(inflater, 
						AppConfig.getInstance(getContext()).getModuleStringValue(parent,1),  
						AppConfig.getInstance(getContext()).getModuleStringValue(parent,2),  
						viewClickListener, parent.getModuleId());
					if (view == null) {
						continue;
					}
					ImageView listImage = (ImageView)view.findViewById(R.id.list_image);
					listImage.setImageResource(R.drawable.blank_thumbnail);
				}
			}
		}
		return children;
	}
	
    /**
     * Reads children of this page (layoutInfo and moduleId), not of the module argument, under
     * template element.resourceId. The cell style comes from element.subType, and each cell is
     * tagged with its module id for the shared TagClickListener. Views that ListCellFactory cannot
     * create (null) are skipped.
     */
    public void addGridItems(ContentBuilder builder, SubheaderElement element,	
			AppConfig config, LayoutInflater inflater, Module module) {
    	TagClickListener viewClickListener = new TagClickListener(this, element.resourceId);
    	
    	ArrayList<Module> children = ModuleQueries.getVisibleChildModules(getActivity(), layoutInfo.templateId,
    			moduleId, element.resourceId);
    	for (Module child : children) {
    		View view = ListCellFactory.createView(getActivity(), inflater,
    				child, element.subType);
    		
    		if (view != null) {
		    	view.setTag(child.getModuleId());
		    	view.setOnClickListener(viewClickListener);
		    	view.setClickable(true);
		    	view.setBackgroundResource(R.drawable.list_selector);
		    	builder.addViewToContent(view);
    		}
    	}
    }
    
    /**
     * overrideText maps module ids to template-32 modules as "id,linked|id,linked". For
     * "12,40|15,41", module 12 gets string field 1 of module 40 as a third line. A malformed pair
     * stops parsing there but keeps the earlier pairs, and a null text leaves the map empty. Rows
     * without an override use two lines, and every row starts with a blank thumbnail replaced by
     * the "t_" image when one exists.
     */
    public void addListWithThumbs(ContentBuilder builder, LayoutInflater inflater, 
    					View.OnClickListener clickListener, ArrayList<Module> children, String overrideText) {
    	
    	AppConfig appConfig = AppConfig.getInstance(getContext());
    	
    	HashMap<Integer,Integer> tagLinks = new HashMap<Integer, Integer>();
    	try {
	    	String[] encodedValues = overrideText.split("\\|");
			for (String values : encodedValues) {
				String[] map = values.split(",");
				tagLinks.put(Integer.parseInt(map[0]), Integer.parseInt(map[1]));
			}
    	} catch(Exception e) {}
    	
    	for (Module module : children) {
    		
    		String overrideValue = null;
    		if (tagLinks.containsKey(module.getModuleId())) {
    			overrideValue = appConfig.getStringValue(32, tagLinks.get(module.getModuleId()), 1);
    		}
    		
    		View view;
    		if (TextUtils.isEmpty(overrideValue)) {
	    		view = builder.addListRow(inflater, 
	    				appConfig.getStringValue(module.getTemplateId(),module.getModuleId(),1), 
	    				appConfig.getStringValue(module.getTemplateId(),module.getModuleId(),2),
	    				clickListener, module.getModuleId());
    		} else {
    			view = builder.addThreeLineRow(inflater, 
	    				appConfig.getStringValue(module.getTemplateId(),module.getModuleId(),1), 
	    				appConfig.getStringValue(module.getTemplateId(),module.getModuleId(),2),
	    				overrideValue,
	    				3, clickListener, module.getModuleId());	
    		}
    		if (view == null) {
    			continue;
    		}
    		ImageView listImage = (ImageView)view.findViewById(R.id.list_image);
            listImage.setImageResource(R.drawable.blank_thumbnail);
            
            String fileName = appConfig.getImageUrl(module.getTemplateId(),module.getModuleId(), 1);
            if (fileName != null && fileName.length() > 0) {
	        	com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + "t_" + fileName).into(listImage);
	        }
    	}
	}
    
    /**
     * Two-line rows with a thumbnail for each child, using string fields 1 and 2 and the child's
     * first image.
     */
    public void addThumbnailItems(ContentBuilder builder, LayoutInflater inflater, 
    					View.OnClickListener clickListener, ArrayList<Module> children) {
    	
    	AppConfig appConfig = AppConfig.getInstance(getContext());
    	for (Module container : children) {
    		View view = builder.addListRow(inflater, 
    				appConfig.getStringValue(container.getTemplateId(),container.getModuleId(), 1), 
    				appConfig.getStringValue(container.getTemplateId(),container.getModuleId(), 2),
    				clickListener, container.getModuleId());
    		if (view == null) {
    			continue;
    		}
    		
    		ImageView listImage = (ImageView)view.findViewById(R.id.list_image);
            listImage.setImageResource(R.drawable.blank_thumbnail);
            
            String fileName = appConfig.getImageUrl(container.getTemplateId(),container.getModuleId(), 1);
            if (fileName != null && fileName.length() > 0) {
	        	com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + "t_" + fileName).into(listImage);
	        }
    	}
	}
    
    /**
     * The second line is the parent's name, a newline, then the schedule item's hours; with no
     * parent it stays empty. The blank schedule image shows until a thumbnail loads.
     */
    public void addScheduleItems(ContentBuilder builder, LayoutInflater inflater, 
					View.OnClickListener clickListener, ArrayList<Module> children) {
    	AppConfig appConfig = AppConfig.getInstance(getContext());
    	String subheader;
    	
    	for (Module schedule : children) {
    		subheader = "";
    		Module parent = ModuleQueries.loadParentModule(getActivity(), schedule.getTemplateId(), schedule.getModuleId());
    		if (parent != null) {
    			subheader = appConfig.getStringValue(parent.getTemplateId(), parent.getModuleId(), 1) + "\n";
    			subheader += Formatting.formatHours(schedule.getTemplateId(),schedule.getModuleId(), appConfig);
    		}
    		View view = builder.addListRow(inflater, 
    				appConfig.getStringValue(schedule.getTemplateId(),schedule.getModuleId(), 1), 
    				subheader, clickListener, schedule.getModuleId());
    		if (view == null) {
    			continue;
    		}
    		
    		ImageView listImage = (ImageView)view.findViewById(R.id.list_image);
            listImage.setImageResource(R.drawable.blank_schedule);
            
            String fileName = appConfig.getImageUrl(schedule.getTemplateId(),schedule.getModuleId(), 1);
            if (fileName != null && fileName.length() > 0) {
	        	com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + "t_" + fileName).into(listImage);
	        }
    	}
	}

	/**
	 * Returns null when none of notes, favourites, tracking or comments applies to this page.
	 * Otherwise it inflates the bar, configures each enabled button, and removes each disabled one
	 * and sets its field to null. Those null fields are what checkTrackingStatus,
	 * applyStatusUpdate and setCommentsBadge test, so the removal and nulling must stay together.
	 */
	public View createActionBar() {
		AppConfig config = AppConfig.getInstance(getActivity());
		boolean notesEnabled = config.isOptionEnabled(3);
		boolean favouritesEnabled = config.isOptionEnabled(2);
		boolean commentsEnabled = Module.isAvailable(getActivity(), this);
		// && binds tighter than ||, so each feature is paired with its own enabled option. Only
		// the page template's trackability is checked here, while the tracking button below also
		// accepts a trackable child template.
		if (layoutInfo.notesType != 0 && notesEnabled || layoutInfo.favType != 0 && favouritesEnabled
				|| CellStateFactory.isTrackable(getActivity(), layoutInfo.templateId) || commentsEnabled) {
			ViewGroup actionBar = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
			notesButton = (ViewGroup) actionBar.findViewById(R.id.action_bar_notes);
			favouritesButton = (ViewGroup) actionBar.findViewById(R.id.action_bar_favourites);
			trackingButton = (ViewGroup) actionBar.findViewById(R.id.action_bar_tracking);
			ViewGroup comments = (ViewGroup) actionBar.findViewById(R.id.action_bar_comments);
			commentsButton = comments;

			if (commentsEnabled) {
				comments.setOnClickListener(new CommentsClickListener(this));
				((ImageView) commentsButton.getChildAt(0)).setImageBitmap(ImageLoader.loadTintedResource(getActivity(),
						R.drawable.actionbar_comments, AppConfig.getInstance(getActivity()).getColor(11)));
				((TextView) actionBar.findViewById(R.id.action_bar_comments_text)).setText(config.getAppString(82));
			} else {
				actionBar.removeView(comments);
				commentsButton = null;
			}

			if (trackingState != null && (CellStateFactory.isTrackable(getActivity(), layoutInfo.childTemplateId)
					|| CellStateFactory.isTrackable(getActivity(), layoutInfo.templateId))) {
				if (trackingState.visited) {
					((ImageView) trackingButton.getChildAt(0)).setImageBitmap(ImageLoader.loadTintedResource(getActivity(),
							R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(11)));
				}
				((TextView) actionBar.findViewById(R.id.action_bar_tracking_text)).setText(config.getAppString(64));
			} else {
				actionBar.removeView(trackingButton);
				trackingButton = null;
			}

			if (layoutInfo.favType != 0 && favouritesEnabled) {
				// A module already marked as favourite starts with the tinted bookmark.
				if (ModuleStateStore.isEnabled(getContext(), this)) {
					((ImageView) favouritesButton.getChildAt(0)).setImageBitmap(ImageLoader.loadTintedResource(getActivity(),
							R.drawable.actionbar_bookmark, AppConfig.getInstance(getActivity()).getColor(11)));
				}
				((TextView) actionBar.findViewById(R.id.action_bar_favourites_text)).setText(config.getAppString(12));
				favouritesButton.setOnClickListener(new FavouriteClickListener(this));
			} else {
				actionBar.removeView(favouritesButton);
				favouritesButton = null;
			}

			if (layoutInfo.notesType != 0 && notesEnabled) {
				// The notes icon is tinted only when a stored type-2 sync item for this module
				// holds data.
				SyncItem note = new SyncManager(getContext()).findItem(SyncManager.buildSyncKey(this, 2), 2);
				if (note != null && !TextUtils.isEmpty(note.data)) {
					((ImageView) notesButton.getChildAt(0)).setImageBitmap(ImageLoader.loadTintedResource(getActivity(),
							R.drawable.actionbar_notes, AppConfig.getInstance(getActivity()).getColor(11)));
				}
				((TextView) actionBar.findViewById(R.id.action_bar_notes_text)).setText(config.getAppString(14));
				notesButton.setOnClickListener(new NotesClickListener(this));
			} else {
				actionBar.removeView(notesButton);
				notesButton = null;
			}
			return actionBar;
		}
		return null;
	}

	/**
	 * Uses colour 11 as active, and -1, which as an ARGB int is opaque white, as inactive.
	 */
	protected boolean toggleFavourite(ImageView icon, ModuleIdentity item) {
		return toggleFavourite(icon, item, AppConfig.getInstance(getActivity()).getColor(11), -1);
	}

	/**
	 * Flips the stored favourite state of item and redraws icon in one of three ways. Favourite
	 * shows a full-opacity active bookmark and, for templates 22 and 101 with option 5 on, offers
	 * to add the event to the calendar. Not favourite but with a favourite template-24 child shows
	 * the active bookmark at alpha 128. Otherwise the inactive bookmark is shown. Scheduled
	 * notifications are requeued after every toggle, and the new state is returned.
	 */
	public boolean toggleFavourite(ImageView icon, ModuleIdentity item, int activeColour, int inactiveColour) {
		ArrayList<Module> children = ModuleQueries.getVisibleChildModules(getActivity(), item.getTemplateId(), item.getModuleId(), 24);
		boolean wasFavourite = ModuleStateStore.isEnabled(getContext(), item);
		boolean isFavourite = !wasFavourite;
		ModuleStateStore.setEnabled(getContext(), item, isFavourite);

		boolean hasFavouriteChild = false;
		for (Module child : children) {
			if (ModuleStateStore.isEnabled(getActivity(), child)) {
				hasFavouriteChild = true;
				break;
			}
		}

		if (isFavourite) {
			icon.setColorFilter(null);
			icon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_bookmark, activeColour));
			icon.setImageAlpha(255);
			if ((item.getTemplateId() == 22 || item.getTemplateId() == 101) && AppConfig.getInstance(getActivity()).isOptionEnabled(5)) {
				ConfirmDialog dialog = new ConfirmDialog(getActivity());
				dialog.setTitle(getActivity().getString(R.string.event_log));
				dialog.setMessageText(getActivity().getString(R.string.add_event_cal));
				dialog.setNegativeAction(getContext().getString(R.string.no), null);
				dialog.setPositiveAction(getContext().getString(R.string.yes), new CalendarPermissionClickListener(this, dialog, item));
				dialog.show();
			}
		} else if (hasFavouriteChild) {
			// a favourite child item shows the bookmark dimmed
			icon.setColorFilter(null);
			icon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_bookmark, activeColour));
			icon.setImageAlpha(128);
		} else {
			icon.setColorFilter(null);
			icon.setImageResource(R.drawable.actionbar_bookmark);
			icon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_bookmark, inactiveColour));
			icon.setImageAlpha(255);
		}
		ScheduleManager.runQueueNotifications(getActivity());
		return isFavourite;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first permission in the result is inspected, and its first grant result is
		// forwarded.
		if (permissions != null && permissions.length > 0) {
			switch (permissions[0]) {
			case "android.permission.WRITE_CALENDAR":
				onCalendarPermissionResult(grantResults[0]);
				break;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 0 is PackageManager.PERMISSION_GRANTED. A SecurityException while writing the event shows
	 * the same message as a refusal.
	 */
	public void onCalendarPermissionResult(int result) {
		if (result == 0) {
			try {
				CalendarEvents.addToCalendar(getActivity(), getTemplateId(), getModuleId());
			} catch (SecurityException e) {
				Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles fields 110, 111, 112, 113 and 115 alike. A value containing ';' is split into one
	 * button per trimmed, non-empty part, each tagged with its own text and given a listener of
	 * matching kind. Otherwise a single button is tagged with the field number, so the shared
	 * clickListener can reach the matching case in handleAction. For example, "a; b" gives buttons
	 * "a" and "b". Fields 114 and 116 are never split.
	 */
	public void addLinkItems(ContentBuilder builder, LayoutInflater inflater, AppConfig config,	
			Module module) {
    	
    	String tagValue;
    	String tags[];
    	
		tagValue = config.getStringValue(module.getTemplateId(),module.getModuleId(), 110);
		if (tagValue.contains(";")) {
			tags = tagValue.split(";");
			for(String url : tags) {
				url = url.trim();
				if (!TextUtils.isEmpty(url)) {
					builder.addGenericButtonDefault(inflater, url, url, "bi_7.png", new 
							UrlClickListener(this));
				}
			}
		} else {
			builder.addGenericButtonDefault(inflater, tagValue, 110, "bi_7.png", clickListener);	
		}
		
		tagValue = config.getStringValue(module.getTemplateId(),module.getModuleId(), 111);
		if (tagValue.contains(";")) {
			tags = tagValue.split(";");
			for(String email : tags) {
				email = email.trim();
				if (!TextUtils.isEmpty(email)) {
					builder.addGenericButtonDefault(inflater, email, email, "bi_6.png", new 
							EmailClickListener(this));
				}
			}
		} else {
			builder.addGenericButtonDefault(inflater, tagValue, 111, "bi_6.png", clickListener);	
		}
		
		tagValue = config.getStringValue(module.getTemplateId(), module.getModuleId(), 112);
		if (tagValue.contains(";")) {
			tags = tagValue.split(";");
			for(String address : tags) {
				address = address.trim();
				if (!TextUtils.isEmpty(address)) {
					builder.addGenericButtonDefault(inflater, address, address, "bi_5.png", new 
							FileClickListener(this));
				}
			}
		} else {
			builder.addGenericButtonDefault(inflater, tagValue, 112, "bi_5.png", clickListener);	
		}

		tagValue = config.getStringValue(module.getTemplateId(), module.getModuleId(), 113);
		if (tagValue.contains(";")) {
			tags = tagValue.split(";");
			for(String address : tags) {
				address = address.trim();
				if (!TextUtils.isEmpty(address)) {
					builder.addGenericButtonDefault(inflater, address, address, "bi_4.png", new 
							AddressClickListener(this));
				}
			}
		} else {
			builder.addGenericButtonDefault(inflater, tagValue, 113, "bi_4.png", clickListener);	
		}
		
		builder.addGenericButtonDefault(inflater, config.getStringValue(module.getTemplateId(),
				module.getModuleId(), 114), 114, "bi_1.png", clickListener);
		
		tagValue = config.getStringValue(module.getTemplateId(), module.getModuleId(), 115);
		if (tagValue.contains(";")) {
			tags = tagValue.split(";");
			for(String address : tags) {
				address = address.trim();
				if (!TextUtils.isEmpty(address)) {
					builder.addGenericButtonDefault(inflater, address, address, "bi_3.png", new 
							TwitterClickListener(this));
				}
			}
		} else {
			builder.addGenericButtonDefault(inflater, tagValue, 115, "bi_3.png", clickListener);	
		}
		
		builder.addGenericButtonDefault(inflater, config.getStringValue(module.getTemplateId(),
				module.getModuleId(), 116), 116, "bi_2.png", clickListener);
	}
	
	/**
	 * The first colour is used only when comments are unread and the count is above zero;
	 * otherwise the grey one is. The badge text is the count, and BadgeRevealRunnable runs 800 ms
	 * later. commentsButton must be non-null.
	 */
	protected void setCommentsBadge(int count, boolean showBadge) {

		boolean useFilledBadge = showBadge && count > 0;
		
		BadgeView commentsBadge = (BadgeView) commentsButton.findViewById(R.id.action_bar_comments_badge);
		int foregroundColour = useFilledBadge ? 0xFFD34836 : 0xFF7E7E7E;
		commentsBadge.setCircleAndStrokeColours(
				foregroundColour,
				getResources().getColor(R.color.actionBarBackground));
    	commentsBadge.setText(Integer.toString(count));
    	new Handler().postDelayed(new BadgeRevealRunnable(this, commentsBadge), 800);
	}
	
	/**
	 * Adds action buttons by subType: 102 when flag 106 is set; 107 when link 201 is positive; 108
	 * when string field 150 is not empty. Those buttons are tagged with their subType and handled
	 * in handleAction. Direction buttons need valid coordinates: 104 adds only the first kind, 103
	 * only the second, and 105 falls through to add both, the first tagged 104 and the second 103.
	 */
	public void addActionItems(ContentBuilder builder, LayoutInflater inflater, SubheaderElement element, 
			AppConfig config, Module module) {

		switch (element.subType) {
		case 102:
			if (config.isFlagSet(layoutInfo.templateId, moduleId, 106)) {
				builder.addGenericButtonDefault(inflater,config.getAppString(16), element.subType,
						"bi_33.png",clickListener);	
			}
			break;
		case 104:
		case 105:
			if (Formatting.hasValidCoordinates(config, module.getTemplateId(), module.getModuleId())) {
				builder.addGenericButtonDefault(inflater,config.getAppString(24),104,
					"bi_38.png", new DirectionsClickListener(this,
							module.getTemplateId(), module.getModuleId(), true));	
        	}
			if (element.subType == 104) { break; }
		case 103:
			if (Formatting.hasValidCoordinates(config, module.getTemplateId(), module.getModuleId())) {
				builder.addGenericButtonDefault(inflater,config.getAppString(25),103,
					"bi_12.png", new DirectionsClickListener(this,
							module.getTemplateId(), module.getModuleId(), false));	
        	}
			break;
		case 107:
			if (config.getLinkValue(layoutInfo.templateId,moduleId,201) > 0) {
				builder.addGenericButtonDefault(inflater, config.getAppString(15), element.subType,
						"bi_11.png", clickListener);
			}
			break;
		case 108:
			if (!TextUtils.isEmpty(config.getStringValue(layoutInfo.templateId,moduleId,150))) {
				builder.addGenericButtonDefault(inflater,config.getAppString(25), element.subType,
						"bi_17.png", clickListener);
			}
			break;
		}
    }
    
    /**
     * Adds one text view for each configured element with non-zero subType and returns whether any
     * produced text. Element type 100 reads this module's string field, type 102 derives hours or
     * a date range, and type 109 reads a field of the parent module. Combinations not listed leave
     * the text empty, so their view is never attached.
     */
    public boolean addSubheaderFields(LinearLayout parent) {
    	AppConfig config = AppConfig.getInstance(getActivity());
    	TextView textView;
    	boolean isVisible = false;
    	for (SubheaderElement element : layoutInfo.subheaderElements) {
    		if (element.subType == 0) {
    			continue;
    		}
    		
    		textView = new TextView(getActivity());
    		LinearLayout.LayoutParams textParams = new 
				LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    		textView.setLayoutParams(textParams);
    		textView.setTextColor(config.getColor(9));

    		switch(element.elementType) {
    		case 100:
    			switch(element.subType) {
				case 100:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
					textView.setText(config.getStringValue(layoutInfo.templateId, moduleId, element.resourceId));
					break;   
    			case 101:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(config.getStringValue(layoutInfo.templateId, moduleId, element.resourceId));
    				break;
    			case 102:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
    				textView.setTypeface(null, Typeface.ITALIC);
					textView.setText(config.getStringValue(layoutInfo.templateId, moduleId, element.resourceId));
    				break;
    			case 103:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(config.getStringValue(layoutInfo.templateId, moduleId, element.resourceId));
    				break;
    			case 201:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(Formatting.formatDate(
							config.getStringValue(layoutInfo.templateId, moduleId, element.resourceId),false));
    				break;
    			case 202:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(Formatting.formatDate(config.getStringValue(layoutInfo.templateId, moduleId, element.resourceId),true));
    				break;
    			}
    			break;
    		case 102:
    			switch(element.subType) {
    			case 101:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(Formatting.formatHours(
							layoutInfo.templateId, moduleId,
							config));
                    String hours = textView.getText().toString();
                    // The content description replaces "-" with "until", so screen readers speak a
                    // range as "9:00 until 17:00".
                    textView.setContentDescription(hours.replace("-", "until"));
					break;
    			case 104:
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(EventDate.formatDateRange(
							config.getStringValue(layoutInfo.templateId, moduleId, 102),
							config.getStringValue(layoutInfo.templateId, moduleId, 103)
					));
    				break;
    			}
    			break;
    		case 109:
    			Module staffModule = ModuleQueries.loadParentModule(getActivity(), layoutInfo.templateId, moduleId);
                if (staffModule != null) {
                    switch(element.subType) {
                    case 100:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                        break;
                    case 101:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                        break;
                    }
                    textView.setText(config.getStringValue(staffModule.getTemplateId(),staffModule.getModuleId(), element.resourceId));
                }
    			break;
    		} // end of switch
    		if (textView.getText().length() > 0) {
    			parent.addView(textView);
    			isVisible = true;
    		}
    	}
    	return isVisible;
    }
    
    /**
     * Starts from the generic header and hands loading to ImageLoader only when the module name is
     * longer than three characters.
     */
    protected void loadHeaderImageCached(RelativeLayout parent, ScalableImageView headerImage, int padding10, String imageUrl) {
    	AppConfig.getInstance(getActivity());
		
		headerImage.setImageResource(R.drawable.header_generic_2);
		
		String objectKey = ModuleQueries.getModuleName(getActivity(), layoutInfo.templateId,moduleId);
		if (objectKey == null || objectKey.length() <= 3) {
			return;
		}
		
		ImageLoader.displayImageFlagged(getActivity(), headerImage, objectKey, true);
	}
    
    /**
     * Header type 1 uses the module-name image. Type 2 uses image field 1 when it is longer than
     * three characters, and type 3 uses it blurred at aspect ratio 0.5625 (9/16) when it is
     * non-empty. Types 2 and 3 without such an image fall back to the module-name image. Any other
     * type keeps the placeholder.
     */
    protected void loadHeaderImage(RelativeLayout parent, ScalableImageView headerImage, int padding10) {
        headerImage.setImageResource(R.drawable.header_generic_2);
    	AppConfig config = AppConfig.getInstance(getActivity());
    	boolean useModuleImage = false;
    	String fileName;

    	switch (layoutInfo.headerType) {
    	case 1:
    		useModuleImage = true;
    		break;
    	case 2:
    		fileName = config.getImageUrl(layoutInfo.templateId, moduleId, 1);
    		if (fileName != null && fileName.length() > 3) {
    			headerImage.aspectRatio = AppConfig.getInstance(context).getAspectRatio();
    			com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + fileName).placeholder(R.drawable.header_generic_2)
    					.into(headerImage);
    			headerImage.setContentDescription("Header Image for " + config.getModuleStringValue(this, 1));
    		} else {
    			useModuleImage = true;
    		}
    		break;
    	case 3:
    		fileName = config.getImageUrl(layoutInfo.templateId, moduleId, 1);
    		if (fileName != null && fileName.length() > 0) {
    			headerImage.aspectRatio = 0.5625F;
    			headerImage.setContentDescription("Photo of " + config.getModuleStringValue(this, 1));
    			new BlurBitmapTask(getActivity(), ApiUrls.imagesUrl, fileName, headerImage, false)
    					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    		} else {
    			useModuleImage = true;
    		}
    		break;
    	}

    	if (useModuleImage) {
    		headerImage.aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
    		String moduleImage = ModuleQueries.getModuleName(getActivity(), layoutInfo.templateId, moduleId);
    		if (moduleImage != null && moduleImage.length() > 3) {
    			com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + moduleImage).placeholder(R.drawable.header_generic_2)
    					.into(headerImage);
    		}
    	}
    }
    
    /**
     * Default of null adds no extra view under the subheader.
     */
    protected View createHeaderView(LayoutInflater inflater) {
    	return null;
    }
    
    /**
     * Uses the container saved in onCreateView for the window token, so it must run after
     * onCreateView.
     */
    public void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
    			Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }
    
    /**
     * Hides the keyboard before opening, so it does not stay over the next page; the page is
     * opened relative to this page's pageIndex.
     */
    public void openModuleAction(int templateId, int moduleId, Object arg) {
		hideKeyboard();
    	PageLauncher.openModulePage(getActivity(), 
    			getHostActivity(), templateId, 
    			moduleId, arg, this, pageIndex, 0);
    }
    
    private void initClickListener() {
    	clickListener = new TagIntegerClickListener(this);
    }

	/**
	 * Creates a new dialog on every call; a null label falls back to app string 7. hideProgress
	 * dismisses the one stored last.
	 */
	public void showProgress(String label) {
		if (label == null) {
			label = AppConfig.getInstance(getActivity()).getAppString(7);
		}
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(label);
        progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
	}

	/**
	 * rootView must be a ViewGroup, as the RelativeLayout built by buildContent is.
	 */
	public void showLoading() {
		showSpinner((ViewGroup)rootView);
	}

	/**
	 * Any earlier spinner is removed first, so only one is shown at a time. -1 is
	 * RelativeLayout.TRUE for CENTER_IN_PARENT, and the 200 dp top padding moves the spinner
	 * lower. A failure to add it is only logged.
	 */
	public void showSpinner(ViewGroup host) {
		if (progressBar != null) {
			hideSpinner();
		}
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		Context context = host.getContext();
		progressBar = new ProgressBar(context);
		progressBar.setPadding(0, AppUtils.dpToPx(200, context), 0, 0);
		try {
			host.addView(progressBar, layoutparams);
		} catch (Exception e) {
			AppLog.logMessage(e.getMessage());
		}
	}
	
	/**
	 * Removes the spinner from rootView, which is the host that showLoading uses.
	 */
	public void hideSpinner() {
		if (progressBar != null) {
			try {
				((ViewGroup)rootView).removeView(progressBar);
			} catch (Exception e) {
				AppLog.logMessage(e.getMessage());
			}
		}
	}
	
	/**
	 * Ids 110 to 116 open this module's field of the same number through LinkOpener. 102 pushes a
	 * QuestionPage one index deeper. 108 opens template 96, with a floor location when feature
	 * flag 8192 is set. 107 opens the linked template-201 module. 6 is the banner: its access is
	 * always recorded, but it opens its target only when both its template field (131) and lookup
	 * field (132) are non-zero.
	 */
	private void handleAction(int actionId) {

        AppConfig config = AppConfig.getInstance(getActivity());

		switch(actionId) {
		case 110:
			LinkOpener.showExternalLinkDialog(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,110));
			break;
		case 111:
			LinkOpener.sendEmail(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,111));
			break;
		case 112:
			LinkOpener.openFile(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,112));
			break;
		case 113:
			LinkOpener.openEncodedDirections(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,113));
			break;
		case 114:
			LinkOpener.openFacebook(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,114));
			break;
		case 115:
			LinkOpener.openTwitter(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,115));
			break;
		case 116:
			LinkOpener.openLinkedIn(getActivity(), config.getStringValue(layoutInfo.templateId,moduleId,116));
			break;
		case 102:
			QuestionPage questionPage;
			questionPage = new QuestionPage();
			questionPage.configure(PageLauncher.createEmptyLayout(), 0, itemHost);
			questionPage.setPageIndex(pageIndex + 1);
			questionPage.setModule(new Module(moduleId, layoutInfo.templateId));
			getHostActivity().addFragment(questionPage,pageIndex,Boolean.TRUE);
			break;
		case 108:
            if (AppConfig.getInstance(getContext()).hasFeatureFlag(8192)) {
                PageHeader header = new PageHeader();
                header.floorplanArguments.currentLocation =
                        new FloorLocation(86, moduleId);
                openModuleAction(96, 1, header);
            } else {
                openModuleAction(96, 0, new Module(moduleId, layoutInfo.templateId));
            }
			break;
		case 107:
			openModuleAction(201, 
					config.getLinkValue(layoutInfo.templateId,moduleId,201),new Module(moduleId, layoutInfo.templateId));
			break;
		case 6:
			int templateId = config.getIntValue(6, bannerId, 131);
			int lookupValue = config.getIntValue(6, bannerId, 132);
			StatsReporter.recordAccess(getActivity(), 6, bannerId);
			if (templateId != 0 && lookupValue != 0) {
				openModuleAction(templateId, lookupValue, null);
			}
			break;
		}
	}
}
