/*
 * Binds each File entry's timestamp and file name to a row of a RecyclerView. The list is kept as
 * passed in, and the row count follows its size. Each holder finds its two text views once, when
 * it is created.
 */
package com.obmevo.tipsee.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevo.tipsee.R;
import com.obmevo.tipsee.modules.File;

import java.util.ArrayList;

/**
 * List of the backups stored on the server (date and file name); the caller
 * reacts to taps through a RecyclerItemClickListener.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Kept by reference, so a caller that changes the list must notify the adapter so that the
     * rows match it again.
     */
    private final ArrayList<File> files;

    public FileListAdapter(ArrayList<File> files) {
        this.files = files;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_file_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.timestamp.setText(file.timestamp);
        holder.filename.setText(file.filename);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView timestamp;
        final TextView filename;

        FileViewHolder(View itemView) {
            super(itemView);
            // Found once per holder, so binding a recycled row only sets the text.
            timestamp = (TextView) itemView.findViewById(R.id.textFileTimestamp);
            filename = (TextView) itemView.findViewById(R.id.textFileName);
        }
    }
}
