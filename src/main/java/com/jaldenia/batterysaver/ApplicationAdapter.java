/*
 * Feeds a ListView with installed apps: getView reuses a recycled row or inflates the row layout
 * given at construction, then fills its icon, label and package name from the ApplicationInfo at
 * that position. Icon and label are loaded through the PackageManager taken once from the
 * constructor's context.
 */
package com.jaldenia.batterysaver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists apps in rows of the given layout (snippet_list_row): each row shows the app's icon, label
 * and package name.
 */
public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
    private final int rowLayout;
    private final PackageManager packageManager;

    public ApplicationAdapter(Context context, int rowLayout, List<ApplicationInfo> applications) {
        super(context, rowLayout, applications);
        this.rowLayout = rowLayout;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the three views, so only a missing one is inflated;
        // attachToRoot false leaves adding it to the list to the ListView.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        ApplicationInfo info = getItem(position);
        ((ImageView) row.findViewById(R.id.app_row_icon)).setImageDrawable(info.loadIcon(packageManager));
        ((TextView) row.findViewById(R.id.app_name_text)).setText(info.loadLabel(packageManager));
        ((TextView) row.findViewById(R.id.app_package)).setText(info.packageName);
        return row;
    }
}
