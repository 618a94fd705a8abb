/*
 * Turns a list of resolved apps into rows showing each app's icon and label. getView inflates a
 * row only when no recycled view is passed in, keeps its two views in a ViewHolder stored as the
 * row's tag, and fills them from the PackageManager for the item at that position.
 */
package com.obmevo.tipsee.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevo.tipsee.R;

import java.util.List;

/**
 * Rows (icon + name) of the apps that can send an e-mail, for the
 * "default mail sending app" chooser of DefaultEmailFragment.
 */
public class AdapterChooser extends ArrayAdapter<ResolveInfo> {

    /**
     * Used on every bind to load the app's label and icon.
     */
    private final PackageManager packageManager;
    private final LayoutInflater inflater;

    public AdapterChooser(Context context, List<ResolveInfo> apps) {
        super(context, R.layout.app_chooser_item, apps);
        this.packageManager = context.getPackageManager();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_chooser_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageAppIcon);
            holder.name = (TextView) convertView.findViewById(R.id.textAppName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResolveInfo app = getItem(position);
        // The label and icon are loaded again on each bind, so a recycled row never keeps the
        // previous app's values.
        holder.name.setText(app.loadLabel(packageManager));
        holder.icon.setImageDrawable(app.loadIcon(packageManager));
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
