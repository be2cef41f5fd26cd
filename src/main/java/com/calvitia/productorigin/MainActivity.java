/*
 * Home screen with a toolbar, two toggles and a button that launches BarcodeCaptureActivity with
 * the toggles' states. A long scroll view holds how-it-works and about sections. initViews sizes
 * those sections to the screen height so menu items can scroll straight to them, and wires the
 * link buttons to ExternalLinks. When the scanner returns a non-OK result carrying an error string
 * id, the message is shown through the inherited DialogHelper.
 */
package com.calvitia.productorigin;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvitia.common.base.BaseActivity;
import com.calvitia.productorigin.util.DeviceInfo;
import com.calvitia.productorigin.util.ExternalLinks;

import vision.BarcodeCaptureActivity;

public class MainActivity extends BaseActivity
{
    private CompoundButton autoFocus;
    private CompoundButton useFlash;

    /**
     * Height from DeviceInfo.getScreenSize. It is also the top margin of the about section, so
     * scrolling to this value brings that section into view.
     */
    private int screenHeight;

    private ScrollView scrollView;
    private View howItWorksContainer;

    private ExternalLinks externalLinks;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only scanner results (request code 101) that did not end in RESULT_OK are checked, and
        // only when an Intent came back; a cancel with no data shows nothing.
        if (data != null && requestCode == 101 && resultCode != RESULT_OK)
        {
            // The scanner reports a failure as a string resource id under error_message. 0 is the
            // default when the extra is absent and means there is no message to show.
            int errorResourceId = data.getIntExtra("error_message", 0);
            if (errorResourceId != 0)
            {
                String errorText = getString(errorResourceId);
                dialogs.showError(this, errorText);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run first so the inherited handler and dialogs exist before any dialog is
        // requested.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        externalLinks = ExternalLinks.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Called after setContentView, since it looks up views by id and those lookups would
        // return null before the layout is set.
        initViews();

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, BarcodeCaptureActivity.class);
                // The toggles are read at click time, so the scanner gets their current states.
                intent.putExtra("AutoFocus", autoFocus.isChecked());
                intent.putExtra("UseFlash", useFlash.isChecked());
                // 101 is the request code onActivityResult matches when the scanner finishes.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        int id = item.getItemId();
        if (id == R.id.action_about)
        {
            // The about section sits one screen height down, so scrolling to screenHeight brings
            // its top to the top of the view.
            scrollView.smoothScrollTo(0, screenHeight);
        }
        else if (id == R.id.action_how_it_works)
        {
            // getTop is read at click time, after layout has placed the section.
            scrollView.smoothScrollTo(0, howItWorksContainer.getTop());
        }
        else if (id == R.id.action_history)
        {
            startActivity(new Intent(this, HistoryActivity.class));
        }
        else
        {
            // Unhandled items go to the superclass, and its return value is passed on.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    private void initViews()
    {
        autoFocus = (CompoundButton) findViewById(R.id.auto_focus);
        useFlash = (CompoundButton) findViewById(R.id.use_flash);

        scrollView = (ScrollView) findViewById(R.id.scroll_container);
        View aboutContainer = findViewById(R.id.about_container);
        howItWorksContainer = findViewById(R.id.how_it_works_container);

        TextView authorText = (TextView) findViewById(R.id.about_author_text);
        authorText.setText(getString(R.string.about_author, DeviceInfo.getAppVersion(this)));

        Point size = DeviceInfo.getScreenSize(this);
        screenHeight = size.y;

        // The cast requires the about section's parent to be a RelativeLayout. Pushing the section
        // down by one screen height and giving it at least that height makes it fill its own
        // screen below the first.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aboutContainer.getLayoutParams();
        lp.setMargins(0, screenHeight, 0, 0);
        aboutContainer.setMinimumHeight(screenHeight);
        aboutContainer.setLayoutParams(lp);

        howItWorksContainer.setMinimumHeight(screenHeight);

        // One listener serves all six clickable views and dispatches by view id; both back-to-top
        // views scroll to 0.
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.rate_app_button:
                        externalLinks.rateApp(MainActivity.this);
                        break;

                    case R.id.website_button:
                        externalLinks.openUrl(MainActivity.this, "http://www.appmaker.example");
                        break;

                    case R.id.privacy_button:
                        externalLinks.openUrl(MainActivity.this, "http://www.appmaker.example/privacy_policy/product-origin");
                        break;

                    case R.id.back_to_top_container:
                    case R.id.back_to_top_container_2:
                        scrollView.smoothScrollTo(0, 0);
                        break;

                    case R.id.gs1_button:
                        externalLinks.openUrl(MainActivity.this, "http://gepir.gs1.org/v32/xx/gtin.aspx?Lang=en-US");
                        break;

                    default:
                        break;
                }
            }
        };

        findViewById(R.id.rate_app_button).setOnClickListener(listener);
        findViewById(R.id.website_button).setOnClickListener(listener);
        findViewById(R.id.privacy_button).setOnClickListener(listener);
        findViewById(R.id.back_to_top_container).setOnClickListener(listener);
        findViewById(R.id.back_to_top_container_2).setOnClickListener(listener);
        findViewById(R.id.gs1_button).setOnClickListener(listener);
    }
}
