/*
 * Builds a sectioned navigation drawer from a JSON menu in a raw resource, flattening each
 * section's header row and its items into one list. Jackson parses the JSON into NavMenu,
 * MenuSection and MenuItem objects, which are cached statically by resource ID, so later adapters
 * for the same menu reuse the same item objects and keep earlier changes to them. Each section's
 * ArrayAdapter sits in sections at the same index as its MenuSection in headers, and every
 * position lookup walks both in step. Enabled items with an actionIdentifier call a public method
 * of that name on the context by reflection.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.utils.StringUtilities;
import com.gallania.android.app.utils.WawaUiUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class NavigationDrawerMenuAdapter extends BaseAdapter {

	private Context context;

	public static final String TAG = NavigationDrawerMenuAdapter.class.getSimpleName();
	/**
	 * Header rows report view type 0; item types start at 1, as worked out in getItemViewType.
	 */
	protected static final int TYPE_SECTION_HEADER = 0;

	/**
	 * Static and keyed by exact cellTextKey, so texts set through setTextLeft and setTextRight are
	 * reapplied by initNavMenu in every later adapter, but only to items whose key equals the
	 * stored key exactly.
	 */
	protected static HashMap<String, String> rightTexts= new HashMap<>();
	protected static HashMap<String, String> leftTexts= new HashMap<>();
	
	// This is stuff we want to store between instances of the adapter
	protected static HashMap<Integer, NavMenu> menuResIdToPreparsedNavMenuMap = new HashMap<>();
	/**
	 * Maps cellTextKey to the method name getView wires as the click action; with duplicate keys
	 * the last item processed wins.
	 */
	HashMap<String, String> actionIdentifiers = new HashMap<>();
	/**
	 * Index i here and index i in headers describe the same section; addSection grows both
	 * together.
	 */
	protected ArrayList<ArrayAdapter<MenuItem>> sections = new ArrayList<>();

	protected final HeaderAdapter headers;

	// We have to have something to render so use an empty view.
	protected View emptyHeaderView;
	protected View emptyMenuView;

	/**
	 * Jackson targets: the public no-argument constructors let the mapper build instances and fill
	 * the public fields from the JSON.
	 */
	public static class NavMenu{
		public NavMenu(){}
		public NavMenu(ArrayList<MenuSection> menuInformation){
			this.menuInformation = menuInformation;
		}
		public ArrayList<MenuSection> menuInformation;
	}
	
	public static class MenuSection{
		public MenuSection(){}
		public MenuSection(String sectionName, ArrayList<MenuItem> cellInformation){
			this.sectionName = sectionName;
			this.cellInformation = cellInformation;
			this.dontShow = false;
		}

		/**
		 * Returns the cellTextKey of every item in list order.
		 */
		public String getKeys()[]{
			String keys[] = new String[cellInformation.size()];
			int x = 0;
			for(MenuItem item: cellInformation){
				keys[x] = item.cellTextKey;
				x++;
			}
			return keys;
		}
		public ArrayList<MenuItem> cellInformation;
		public Boolean isFooter = false;
		public Boolean dontShow =  false;
		public String sectionName;
		public String sectionRightIcon;
		public String sectionLeftIcon;
		/**
		 * When false, the header's icons and title and the items' sub-menu markers are hidden, but
		 * the rows themselves stay.
		 */
		public boolean sectionDisplay = true;
	}
	public static class MenuItem{
		public MenuItem(){}
		public MenuItem(String cellTextKey, String actionIdentifier, boolean enabled, boolean divider, int font, @DrawableRes int drawableLeftId){
			this.cellTextKey = cellTextKey;
			this.actionIdentifier = actionIdentifier;
			this.enabled = enabled;
			this.divider = divider;
			this.font = font;
			this.drawableLeftResId = drawableLeftId;
			this.displayName = cellTextKey;
		}

		/**
		 * ArrayAdapter fills the row's title view from this string, so the text is textLeft, then
		 * displayName (or cellTextKey when that is null), then textRight, with no separator; left
		 * "• ", name "Cart" and right " (2)" give "• Cart (2)".
		 */
		public String toString(){
			StringBuilder result = new StringBuilder();
			if(textLeft != null) result.append(textLeft);
			if(displayName != null){
				result.append(displayName);
			}else{
				result.append(cellTextKey);
			}
			if(textRight != null) result.append(textRight);
			return result.toString();
		}

		/**
		 * When an item has no icon, true keeps the icon slot as INVISIBLE space so titles line up;
		 * false collapses it with GONE.
		 */
		public Boolean noImageIndent = true;
		public boolean dontShow = false;
		public String cellTextKey;
		public String actionIdentifier;
		public boolean enabled;
		@JsonIgnore
		public String textRight;
		@JsonIgnore
		public String textLeft;
		public boolean divider = true;
		public int font = 0;
		@DrawableRes
		public int drawableLeftResId;
		@JsonIgnore
		public String displayName;
		@JsonIgnore
		public Drawable drawableLeft;
		/**
		 * Drawable resource name, resolved in initNavMenu only when drawableLeftResId is 0.
		 */
		public String drawableLeftName;
	}
	
	/**
	 * Reads the whole raw resource as text and maps it onto NavMenu. On unreadable or malformed
	 * JSON the exception is swallowed and null is returned without caching, so initNavMenu adds no
	 * sections and a later adapter parses again. The stream is closed in every case.
	 */
	protected NavMenu parseNavMenu(int menuResourceId){
		
		String cellItemString = "";
		ObjectMapper mapper = new ObjectMapper();
		InputStream is = context.getResources().openRawResource(menuResourceId);
		NavMenu menu = null;
		try {
			cellItemString =  StringUtilities.convertStreamToString(is);
			menu = mapper.readValue(cellItemString, NavMenu.class);
			
			menuResIdToPreparsedNavMenuMap.put(menuResourceId, menu);
		} catch (JsonParseException | JsonMappingException e) {
		
		} catch (IOException e) {
			
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return menu;
	}

	public NavigationDrawerMenuAdapter(Context context, int menuResId) {

		// Must exist before initNavMenu runs, since addSection fills it.
		headers = new HeaderAdapter(context, new ArrayList<MenuSection>());

		this.context = context;
		/* Get the preparsed NavMenu or parse the JSON config and preparse it for future uses. */
		
		NavMenu menu = menuResIdToPreparsedNavMenuMap.get(menuResId);

		// Need to have something to render an empty header
		emptyHeaderView = new View(context);

		// Sets the height of the list item to 3
		emptyHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, 3));

		// Need to have something to render an empty menu item
		emptyMenuView = new View(context);

		// Sets the height of the list item to 3
		emptyMenuView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 3));

		// create menu based on content
		menu = menuResIdToPreparsedNavMenuMap.get(menuResId);
		// Only the first adapter for a resource ID pays for parsing; later ones start from the
		// cached objects.
		if (menu == null) {
			// Preparse the menu config JSON file and create the preparsed NavMenu
			menu = parseNavMenu(menuResId);
		}
		initNavMenu(menuResId, menu);
	}

	/**
	 * Prepares every item, then registers each section. It changes the cached objects in place, so
	 * each new adapter reapplies stored texts and icon IDs to the same items. Nothing happens when
	 * menu is null.
	 */
	protected void initNavMenu(int menuResId, NavMenu menu){
		
		if(menu != null){
			for (MenuSection section : menu.menuInformation) {
				for (MenuItem menuItem : section.cellInformation) {
					// Convert tagged data into MenuItem
					actionIdentifiers.put(menuItem.cellTextKey,
							menuItem.actionIdentifier);
					
					// Texts stored earlier, possibly by another adapter, are restored here; a key
					// with no stored text gives null, which clears any text set before.
					menuItem.textRight = rightTexts.get(menuItem.cellTextKey);
					menuItem.textLeft = leftTexts.get(menuItem.cellTextKey);

					// Do they have a resource name associated with the icon ? 
					int drawableId = menuItem.drawableLeftResId;
					
					// If not look up the resource id for it. This will be expensive.
					if (drawableId == 0 && menuItem.drawableLeftName != null) {
						// getIdentifier returns 0 when no drawable has that name, which leaves the
						// row without an icon.
						drawableId = context.getResources().getIdentifier(
								menuItem.drawableLeftName, "drawable",
								context.getPackageName());
					}
					
					menuItem.drawableLeftResId = drawableId;
				}
				
				// Each ArrayAdapter wraps the section's own cellInformation list, so items reached
				// through the adapter are the cached ones.
				if (section.isFooter) {
					// Footer item which is normally used for info like
					// version/copyright.
					addSection(
							section,
							new ArrayAdapter<MenuItem>(
									context,
									R.layout.list_footer_item_navigation,
									R.id.list_footer_item_navigation_title,
									section.cellInformation));
				} else {
					// set list item text layout
					addSection(
							section,
							new ArrayAdapter<MenuItem>(context,
									R.layout.list_item_navigation,
									R.id.list_item_navigation_title,
									section.cellInformation));
				}
			}
			/* we now have a preparsed navMenu that's been associated with custom data
			Save it. */
			menuResIdToPreparsedNavMenuMap.put(menuResId, menu);
		}
	}

	/**
	 * Keeps headers and sections the same length and order; getView shows an empty header for any
	 * section without a matching header.
	 */
	public void addSection(MenuSection section, ArrayAdapter<MenuItem> adapter) {
		headers.add(section);
		sections.add(adapter);
	}

	/**
	 * Each section spans its item count plus one for its header. With sections of 2 and 3 items,
	 * position 0 is header 0, 1 and 2 are its items, 3 is header 1 and 4 to 6 are its items. For
	 * 4, the first pass sees size 3 and leaves 1, then the second returns item 0. Past the end
	 * this returns null.
	 */
	@Override
	public Object getItem(int position) {
		// return the item position
		int sectionnum = 0;
		for (Adapter section : sections) {
			int size = section.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return headers.getItem(sectionnum);
			if (position < size)
				return section.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}

	/**
	 * For the example in getItem this gives 2 + 1 + 3 + 1 = 7 rows.
	 */
	@Override
	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : sections)
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * Headers share type 0 and each section gets its own block of types after it.
	 */
	@Override
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;
		for (Adapter adapter : sections)
			total += adapter.getViewTypeCount();
		return total;
	}

	/**
	 * Same walk as getItem, adding each passed section's type count so types match
	 * getViewTypeCount: with single-type sections, section 0 items are type 1 and section 1 items
	 * type 2. -1 means past the end.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Header rows cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	public boolean show(String msg) {
		return setFirstMatchDontShow(msg, false);
	}

	public boolean hide(String msg) {
		return setFirstMatchDontShow(msg, true);
	}

	public boolean showAll(String msg) {
		return setAllMatchesDontShow(msg, false);
	}

	/**
	 * Matches sections by name ignoring case and sets the flag on the header and every item of
	 * each match, going on through all sections. Returns true only if a matched section had at
	 * least one item.
	 */
	public boolean hideSection(String msg, boolean dontShow) {
		boolean result = false;
		int depth = 0;
		for (ArrayAdapter<MenuItem> adapter : sections) {
			int size = adapter.getCount();

			// check the header for a match
			if (headers.getItem(depth).sectionName.equalsIgnoreCase(msg)) {
				headers.getItem(depth).dontShow = dontShow;
				for (int i = 0; i < size; i++) {
					// check the item for a match
					MenuItem item = adapter.getItem(i);
					item.dontShow = dontShow;
					result = true;
				}
			}
			depth++;
		}
		return result;
	}
	
	/**
	 * Finds the first section named Ordering, unhides it and all its items, then enables or locks
	 * the three history entries and shows Helpful Tips only when show is true. Sections after it
	 * are left alone.
	 */
	public void setMenuOrderingAccess(boolean show){
		int depth = 0;
		boolean found=false;
		for (ArrayAdapter<MenuItem> adapter : sections) {
			
			// check the header for a match
			if (headers.getItem(depth).sectionName.equalsIgnoreCase("Ordering")) {
				headers.getItem(depth).dontShow = false;
				int items = adapter.getCount();
				for (int x=0;x<items;x++) {
					// check the item for a match
					MenuItem item = adapter.getItem(x);
					item.dontShow = false;
					if (item!= null) {
						
						if (item.cellTextKey.equalsIgnoreCase("Favorite Items") || item.cellTextKey.equalsIgnoreCase("Recent Items") || item.cellTextKey.equalsIgnoreCase("Recent Orders")){
							item.enabled = show;
						}
					} 
					if (item!= null) {
						
						if (item.cellTextKey.equalsIgnoreCase("Helpful Tips")){
							item.dontShow = !show;
						}
					} 
				}
				found=true;
				
			}
			depth++;
			if(found)break;
		}
		
	}

	public boolean hideAll(String msg) {
		return setAllMatchesDontShow(msg, true);
	}

	/**
	 * An item matches when its key equals msg ignoring case or contains msg exactly as cased, so
	 * "Recent" matches "Recent Items". Only the first match in section-then-item order changes,
	 * and the flag takes effect when getView next builds the row.
	 */
	private boolean setFirstMatchDontShow(String msg, boolean dontShow) {
		for (ArrayAdapter<MenuItem> adapter : sections) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				MenuItem item = adapter.getItem(i);
				if (item.cellTextKey.equalsIgnoreCase(msg)
						|| item.cellTextKey.contains(msg)) {
					item.dontShow = dontShow;
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean setAllMatchesDontShow(String msg, boolean dontShow) {
		boolean result = false;
		for (ArrayAdapter<MenuItem> adapter : sections) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				MenuItem item = adapter.getItem(i);
				if (item.cellTextKey.equalsIgnoreCase(msg)
						|| item.cellTextKey.contains(msg)) {
					item.dontShow = dontShow;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Stored under msg for later adapters, but only the first current item matching by
	 * case-insensitive equality or substring gets the text now.
	 */
	public boolean setTextLeft(String msg, String text) {
		leftTexts.put(msg,text);
		for (ArrayAdapter<MenuItem> adapter : sections) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				MenuItem item = adapter.getItem(i);
				if (item.cellTextKey.equalsIgnoreCase(msg)
						|| item.cellTextKey.contains(msg)) {
					item.textLeft = text;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Changes only the first match; because items are cached per resource, the name also holds for
	 * later adapters of the same menu.
	 */
	public boolean setDisplayName(String msg, String name) {
		for (ArrayAdapter<MenuItem> adapter : sections) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				MenuItem item = adapter.getItem(i);
				if (item.cellTextKey.equalsIgnoreCase(msg)
						|| item.cellTextKey.contains(msg)) {
					item.displayName = name;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns "" for header rows and positions past the end, since getItem gives a MenuSection or
	 * null there.
	 */
	@NonNull
	public String getDisplayName(int position) {
		String name = "";
		if(getItem(position) instanceof  MenuItem){
			
			name = (( MenuItem)getItem(position)).displayName;
			if(name == null)name =(( MenuItem)getItem(position)).cellTextKey;
		}
		return name;
	}

	/**
	 * Unlike the other setters, this matches only whole keys ignoring case, not substrings.
	 */
	public boolean setTextRight(String msg, String text) {
		rightTexts.put(msg,text);
		for (ArrayAdapter<MenuItem> adapter : sections) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				MenuItem item = adapter.getItem(i);
				if (item.cellTextKey.equalsIgnoreCase(msg)) {
					item.textRight = text;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Walks sections as getItem does. Every row is built with no convertView, so listeners and
	 * visibility set below never carry over from another row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the position
		int sectionnum = 0;
		View result = null;
		for (ArrayAdapter<MenuItem> section : sections) {

			int size = section.getCount() + 1;

			// check if position inside this section
			if (position == 0) {

				if (headers.getCount() <= sectionnum) {
					return emptyHeaderView;
				}else{

					result = headers.getView(sectionnum, null, parent);
					TextView title = (TextView) result.findViewById(R.id.list_item_navigation_title);
					// instanceof also skips a layout without this title view, since it is false
					// for null.
					if (title instanceof TextView) {
						title.setTypeface(AppInstanceStates.FONT_BOLD);
					}
					WawaUiUtil.overrideFonts(context, result);
				}
				return result;
			}
			if (position < size) {
				MenuItem cellItem = section.getItem(position - 1);

				// Hidden items keep their position but render as a fresh blank view with no click
				// action.
				if (cellItem.dontShow) {
					result = new View(context);
					result.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, 3));
				}else{
					result = section.getView(position - 1, null, parent);
					View sub = result.findViewById(R.id.sub_menu_item);
					TextView title;
					
					// Footer rows overwrite the toString text with the bare name, so footer items
					// never show left or right texts.
					if(headers.getItem(sectionnum).isFooter){
						title = (TextView) result.findViewById(R.id.list_footer_item_navigation_title);
							if(cellItem.displayName == null){
								title.setText(cellItem.cellTextKey);
							}else{
								title.setText(cellItem.displayName);
							}
						
					}else{
						ImageView v = (ImageView) result
								.findViewById(R.id.nav_icon);
						
						// Is there an Image to display ?
						if (v != null) {
							int visibility;
							if (cellItem.drawableLeftResId != 0) {
								// yes, display the image
								v.setImageResource(cellItem.drawableLeftResId);
								visibility = View.VISIBLE;
							} else {
								// no, do we want an indent? If yes use INVISIBILE
								// otherwise GONE.
								visibility = cellItem.noImageIndent ? View.INVISIBLE
										: View.GONE;
							}
							v.setVisibility(visibility);
						}
						// 8 and 4 are the values of View.GONE and View.INVISIBLE: the sub-menu
						// marker takes no space when the section's sectionDisplay is false and
						// keeps its space otherwise.
						sub.setVisibility((sub == null || !headers.getItem(sectionnum).sectionDisplay ? 8 : 4));

						title = (TextView) result.findViewById(R.id.list_item_navigation_title);
						
						if(title!= null){
							title.toString();
								title.setTypeface(AppInstanceStates.FONT_REGULAR);
							// Locked items get a lock icon at the right end, and others have their
							// compound drawables cleared; the padding is in pixels.
							if(cellItem.enabled == false){
								title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_lock_lg, 0);
							}else{
								title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							}
							title.setCompoundDrawablePadding(14);		
						}
						
					}
					
					View divider = result.findViewById(R.id.customdivider);
					if(divider != null){
						if(cellItem.divider == false){
							divider.setVisibility(View.GONE);
						}else{
							divider.setVisibility(View.VISIBLE);
						}
					}
					
					
					// font is a text size in scaled pixels, the TextView default unit; 0 or less
					// keeps the layout's size.
					if(cellItem.font > 0){
						title.setTextSize(cellItem.font);
					}
					
					// Disabled items are greyed and get no click listener; enabled ones look up
					// their action by key, and setAction ignores a missing or empty name.
					if(cellItem.enabled == false){

						if(title instanceof TextView){
							title.setTextColor(ContextCompat.getColor(context,R.color.divider_grey));
						}
					}else{

						setAction(result, actionIdentifiers.get(section.getItem(position - 1).cellTextKey));
					}

				}
				
				return result;
			}

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return result;

	}


	/**
	 * The handler is resolved on first click and cached in the listener: the context's class must
	 * declare or inherit a public method actionName(View), so "openCart" needs public void
	 * openCart(View). A missing method throws IllegalStateException naming the action and class,
	 * and exceptions from the call are rethrown wrapped the same way.
	 */
	public void setAction(View v, final String actionName) {
        if (!TextUtils.isEmpty(actionName)) {
            v.setOnClickListener(new View.OnClickListener() {
                private Method method;

                public final void onClick(View clicked) {
                    if (this.method == null) {
                        try {
                            this.method = NavigationDrawerMenuAdapter.this.context.getClass().getMethod(actionName, new Class[]{View.class});
                        } catch (NoSuchMethodException e) {
                            int id = clicked.getId();
                            // -1 is View.NO_ID, so a view without an ID adds no resource name to
                            // the message.
                            String idText = id == -1?"":" with id \'" + NavigationDrawerMenuAdapter.this.context.getResources().getResourceEntryName(id) + "\'";
                            throw new IllegalStateException("Could not find a method " + actionName + "(View) in the activity " + String.valueOf(NavigationDrawerMenuAdapter.this.context.getClass()) + " for onClick handler on view " + View.class.getClass() + idText, e);
                        }
                    }

                    try {
                        this.method.invoke(NavigationDrawerMenuAdapter.this.context, new Object[]{clicked});
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Could not execute non public method of the activity", e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("Could not execute method of the activity", e);
                    }
                }
            });
        }

    }

    /**
     * Renders section headers; the layout resource passed to ArrayAdapter is 0 because getView
     * inflates its own layouts.
     */
    public static class HeaderAdapter extends ArrayAdapter<MenuSection>{
    	Context context;
		public HeaderAdapter(Context context,
				ArrayList<MenuSection> objects) {
			super(context, 0, objects);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuSection section = getItem(position);
			
			// The drawer adapter always passes null, so each header is inflated for its own footer
			// or header kind.
			if(convertView == null){
				if(section.isFooter){
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_footer_navigation, parent, false);
				}else{
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_header, parent, false);						
				}
			}
			
			if(section.isFooter){
				TextView version = (TextView)convertView.findViewById(R.id.list_footer_version);
				// Footer headers show "v " plus the app's version name instead of the section
				// name.
				version.setText(String.format("v %s", AppInstanceStates.getAppInstanceStates().getVersionName()));
			}else{
				
				ImageView imageView = (ImageView)convertView.findViewById(R.id.header_icon);
				ImageView imageViewRight = (ImageView)convertView.findViewById(R.id.header_icon_right);
				TextView title = (TextView)convertView.findViewById(R.id.list_header_title);
					
				// Icon names resolve by drawable name on each bind; an absent or unknown name
				// gives 0 and a transparent image instead of an earlier icon.
				int resId = 0;
				if(section.sectionLeftIcon != null){
					resId = context.getResources().getIdentifier(section.sectionLeftIcon, "drawable",
			            context.getPackageName());
				}
				if(resId != 0){
					imageView.setImageResource(resId);	
				}else{
					imageView.setImageResource(android.R.color.transparent);
				}

				int rightResId = 0;
				if(section.sectionRightIcon != null){
					rightResId = context.getResources().getIdentifier(section.sectionRightIcon, "drawable",
			            context.getPackageName());
				}
				if(rightResId != 0){
					imageViewRight.setImageResource(rightResId);	
				}else{
					imageViewRight.setImageResource(android.R.color.transparent);
				}

				// 8 is View.GONE and 0 View.VISIBLE; a hidden or non-displayed section keeps its
				// header row but shows nothing in it.
				imageView.setVisibility((!section.sectionDisplay || section.dontShow) ? 8 : 0);
				imageViewRight.setVisibility((!section.sectionDisplay || section.dontShow) ? 8 : 0);
				title.setVisibility((!section.sectionDisplay || section.dontShow) ? 8 : 0);
				title.setText(section.sectionName);
			}
			
			return convertView;
		}
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
}
