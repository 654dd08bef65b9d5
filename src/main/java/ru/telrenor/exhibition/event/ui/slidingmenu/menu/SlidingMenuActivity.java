/*
 * Hosts one screen fragment at a time in content_frame and keeps the header, the top-right slot
 * and the context menu in step with it. openItem clears the back stack and shows a menu item's
 * screen, while putContentOnTop stacks a screen that Back removes. Both the back-stack listener
 * and openItem call updateHeader, which rebuilds the header from the BaseItemFragment on top.
 * Screens are found and labelled by reflection on each Items value's class, through a static
 * isVisibleForUser method and private static resource fields. Screens also subscribe here for
 * server pushes, which handleServerNotification hands to each subscriber that accepts them.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.service.ApiService;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * Shows one menu item's screen (the extra "item", an Items name) under a header, with the side
 * menu of the visible items. Screens opened from a screen go on the back stack.
 */
public class SlidingMenuActivity extends FragmentActivity {

	public static final String EXTRA_ITEM = "item";

	/**
	 * Subscribed push handlers, in subscription order and without duplicates.
	 */
	private final List<ServerNotificationsHandler> mHandlers = new ArrayList<ServerNotificationsHandler>();
	private DrawerLayout mDrawer;

	/**
	 * The menu items whose screens say they are visible for this user.
	 */
	public static List<Items> getVisibleItems() {
		List<Items> items = new ArrayList<Items>();
		for (Items item : Items.values()) {
			try {
				// The method is static, hence the null target; a missing method, a thrown
				// exception or a non-Boolean result lands in the catch.
				if ((Boolean) item.getValue().getMethod("isVisibleForUser").invoke(null)) {
					items.add(item);
				}
			} catch (Exception e) {
				// a screen that cannot tell stays hidden
			}
		}
		return items;
	}

	/**
	 * A screen class's private static resource id (mItemName, mItemIcon, mItemIconSmall), or 0.
	 */
	public static int getItemResource(Class<?> screen, String name) {
		try {
			// getDeclaredField sees only fields declared on that class itself, so a field
			// inherited from a superclass yields 0.
			Field field = screen.getDeclaredField(name);
			field.setAccessible(true);
			return field.getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Rows of menu items: the name with the icon held in the given field.
	 */
	public static class ItemsAdapter extends ArrayAdapter<Items> {
		private final String mIconField;

		public ItemsAdapter(Context context, List<Items> items, String iconField) {
			super(context, android.R.layout.simple_list_item_1, items);
			mIconField = iconField;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = (TextView) super.getView(position, convertView, parent);
			Class<?> screen = getItem(position).getValue();
			int name = getItemResource(screen, "mItemName");
			// An id of 0 stands for no resource and gives an empty text; passed as a drawable, 0
			// likewise draws no icon.
			row.setText(name == 0 ? "" : getContext().getString(name));
			row.setCompoundDrawablesWithIntrinsicBounds(getItemResource(screen, mIconField), 0, 0, 0);
			row.setCompoundDrawablePadding(16);
			return row;
		}
	}

	public static SlidingMenuActivity getSlidingMenuActivity(Activity activity) {
		return activity instanceof SlidingMenuActivity ? (SlidingMenuActivity) activity : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sliding_menu);
		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		final ListView menu = (ListView) findViewById(R.id.side_menu);
		menu.setAdapter(new ItemsAdapter(this, getVisibleItems(), "mItemIconSmall"));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawer.closeDrawer(GravityCompat.START);
				openItem((Items) menu.getItemAtPosition(position));
			}
		});
		findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawer.openDrawer(GravityCompat.START);
			}
		});
		// Back presses and pops change the top screen without going through openItem, so the
		// header is rebuilt here as well.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				updateHeader();
			}
		});
		// On recreation the fragment manager restores the shown screens itself, and opening the
		// item again would replace them. A missing or unknown item extra makes valueOf throw.
		if (savedInstanceState == null) {
			openItem(Items.valueOf(getIntent().getStringExtra(EXTRA_ITEM)));
		}
	}

	/**
	 * Shows the item's screen in place of everything shown before.
	 */
	public void openItem(Items item) {
		try {
			FragmentManager manager = getSupportFragmentManager();
			// Popping every entry first leaves the new screen as the only one, so Back does not
			// return to screens opened before.
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// commitNow applies the replacement before updateHeader runs, so findFragmentById sees
			// the new screen. The screen class needs a public no-argument constructor for
			// newInstance.
			manager.beginTransaction().replace(R.id.content_frame, (Fragment) item.getValue().newInstance()).commitNow();
			updateHeader();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putContentOnTop(Fragment fragment) {
		// commit runs later on the main thread; the header follows through the back-stack listener
		// once the entry is added.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
	}

	void updateHeader() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Other fragments leave the header as the previous screen set it.
		if (!(fragment instanceof BaseItemFragment)) {
			return;
		}
		final BaseItemFragment screen = (BaseItemFragment) fragment;

		String title = screen.getHeaderTitle(this);
		if (title == null) {
			int name = getItemResource(screen.getClass(), "mItemName");
			title = name == 0 ? "" : getString(name);
		}
		((TextView) findViewById(R.id.header_title)).setText(title);

		ViewGroup topRight = (ViewGroup) findViewById(R.id.top_right_custom_container);
		// Views of the previous screen are removed before the new screen's views are added.
		topRight.removeAllViews();
		View view = screen.getTopRightView(this);
		if (view != null) {
			topRight.addView(view);
		}

		ViewGroup contextMenu = (ViewGroup) findViewById(R.id.top_context_menu_container);
		contextMenu.removeAllViews();
		BaseItemFragment.MenuRecord[] records = screen.getContextItems();
		for (int i = 0; records != null && i < records.length; i++) {
			// Copied into a final local for each row, so each click listener reports its own row's
			// title id.
			final int menuId = records[i].titleId;
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.context_menu_item, contextMenu, false);
			item.setText(menuId);
			item.setCompoundDrawablesWithIntrinsicBounds(records[i].iconId, 0, 0, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					screen.handleContextMenuClick(menuId);
				}
			});
			contextMenu.addView(item);
		}
	}

	public void subscribeForServerUpdates(ServerNotificationsHandler handler) {
		// One entry per handler stops a repeated subscription from handling the same push twice.
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void unsubscribeFromServerUpdates(ServerNotificationsHandler handler) {
		mHandlers.remove(handler);
	}

	/**
	 * A push delivered while this screen is open: to each subscribed handler that takes it.
	 */
	public void handleServerNotification(Bundle args) {
		// Iterates over a copy so that a handler may subscribe or unsubscribe while the push is
		// delivered. A push without push_id passes 0.
		for (ServerNotificationsHandler handler : new ArrayList<ServerNotificationsHandler>(mHandlers)) {
			if (handler.canHandleServerNotification(args)) {
				handler.handleServerNotificiation(args, args.getLong("push_id"));
			}
		}
	}

	public ApiService getApiService() {
		return EventApplication.getInstance().getApiService();
	}
}
