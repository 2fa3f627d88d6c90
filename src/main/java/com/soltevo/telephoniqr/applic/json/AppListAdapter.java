/*
 * Binds a list of AppInfo to rows inflated from app_row. Each row shows the icon that Picasso
 * loads from the app's icon URL, then the name, downloads and rating. A tap sends an ACTION_VIEW
 * intent for the market details page of the app's package name. The item id is simply the
 * position.
 */
package com.soltevo.telephoniqr.applic.json;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltevo.telephoniqr.applic.R;

import java.util.ArrayList;

/**
 * Rows of apps with icon, name, downloads and rating. Tapping a row opens the app's store page.
 */
public class AppListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is rebound as it is. Only a null convertView inflates a new row, which
        // takes parent's layout params but is not attached to parent.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.app_row, parent, false);
        }
        // Final so the click listener can capture it. Each bind sets a new listener, so a recycled
        // row never keeps its previous app's target.
        final AppInfo app = apps.get(position);
        Picasso.with(context).load(app.getIconUrl()).into((ImageView) row.findViewById(R.id.app_icon));
        ((TextView) row.findViewById(R.id.app_name)).setText(app.getAppName());
        ((TextView) row.findViewById(R.id.app_downloads)).setText(app.getDownloads());
        ((TextView) row.findViewById(R.id.app_rating)).setText(app.getRating());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%1$s", app.getPackageName())));
                // The context need not be an Activity, and starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
            }
        });
        return row;
    }
}
