package ru.telrenor.exhibition.event.ui.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ru.telrenor.exhibition.event.model.Items;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The main menu: the items visible for this user; a tap opens the item in SlidingMenuActivity.
 */
public class LandingActivity extends Activity {

	private ListView mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		mMenu = (ListView) findViewById(R.id.landing_menu);
		mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LandingActivity.this,
						ru.telrenor.mea.eldorado2018.ui.SlidingMenuActivity.class);
				intent.putExtra(SlidingMenuActivity.EXTRA_ITEM, ((Items) mMenu.getItemAtPosition(position)).name());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMenuItems();
	}

	/**
	 * Also called from the push service's thread: the menu is rebuilt on the main thread.
	 */
	public void refreshMenuItems() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMenu.setAdapter(new SlidingMenuActivity.ItemsAdapter(LandingActivity.this,
						SlidingMenuActivity.getVisibleItems(), "mItemIcon"));
			}
		});
	}
}
