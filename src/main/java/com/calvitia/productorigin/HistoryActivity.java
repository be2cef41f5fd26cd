/*
 * Screen listing the stored scans through HistoryAdapter in a RecyclerView. A close button
 * finishes the activity, and tapping copy on an item puts its value on the clipboard through
 * HistoryManager. A menu action asks for confirmation before wiping the history.
 */
package com.calvitia.productorigin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calvitia.common.DialogHelper;
import com.calvitia.common.base.BaseActivity;
import com.calvitia.productorigin.adapter.HistoryAdapter;

public class HistoryActivity extends BaseActivity
{
	private HistoryAdapter adapter;
    private HistoryManager manager;


    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);
        // The singleton already holds the history loaded from preferences, since it loads when its
        // class first initializes.
        manager = HistoryManager.getInstance();

		setTitle(R.string.history);
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

        // Copy events from the adapter go to HistoryManager, which also shows a toast confirming
        // the copy.
        adapter = new HistoryAdapter(new HistoryAdapter.ItemCopyListener()
		{
			@Override
			public void onCopy(String value)
			{
				manager.copyToClipboard(HistoryActivity.this, value);
			}
		});
		final RecyclerView list = (RecyclerView) findViewById(R.id.history_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_clear)
		{
			dialogs.showConfirm(this, getString(R.string.clear_all_history_data), new DialogHelper.ConfirmCallback()
			{
				@Override
				public void onConfirm()
				{
					// Clears and saves the stored list first, then tells the adapter to clear, so
					// the stored history and the visible rows both end up empty. The dialog calls
					// this only when the user answers yes.
					manager.clear();
					adapter.clear();
				}
			});
			// Returning true marks the item as handled right away, whatever the user later answers
			// in the dialog.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
