/*
 * Shows a list of backup files, one row per file with its name, last-modified time and formatted
 * size, and reports the tapped row's file to an optional listener. The typed onBindViewHolder
 * fills a RestoreViewHolder whose text views are looked up once, when the row is inflated.
 */
package com.fenvaro.note2.backups.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.backups.R;
import com.fenvaro.note2.common.utils.TimeUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RestoreAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Held by reference, so changes to the caller's list appear only after the adapter is
     * notified.
     */
    public List<File> mBackupFiles;
    public OnItemClickListener mOnItemClickListener = null;

    public RestoreAdapter(Context context, List<File> backupFiles) {
        this.context = context;
        mBackupFiles = backupFiles;
    }

    @NonNull
    @Override
    public RestoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false keeps the row detached, so RecyclerView can add it itself while the parent
        // still supplies layout params.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.restore_adapter_item, parent, false);
        return new RestoreViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((RestoreViewHolder) holder, position);
    }

    public void onBindViewHolder(RestoreViewHolder holder, int position) {
        File backupFile = mBackupFiles.get(position);
        String backupName = backupFile.getName();
        String time = TimeUtils.format_MM_DD_HH_MM(backupFile.lastModified());
        // FileUtils.sizeOf sums a directory's contents recursively, and Formatter turns the byte
        // count into a localized string such as 1.2 MB.
        String backupSize = Formatter.formatFileSize(context, FileUtils.sizeOf(backupFile));
        holder.backupNameTv.setText(backupName);
        holder.backupTimeTv.setText(time);
        holder.backupSizeTv.setText(backupSize);
        // The listener is read at click time, not bind time, so setting it after rows are bound
        // still takes effect; the captured file is the one this position held when the row was
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(backupFile);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter rather than an exception.
        return mBackupFiles == null ? 0 : mBackupFiles.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(File file);
    }

    public class RestoreViewHolder extends RecyclerView.ViewHolder {
        public TextView backupNameTv;
        public TextView backupTimeTv;
        public TextView backupSizeTv;

        public RestoreViewHolder(View itemView) {
            super(itemView);
            backupNameTv = itemView.findViewById(R.id.restore_adapter_item_backup_name);
            backupTimeTv = itemView.findViewById(R.id.restore_adapter_item_backup_time);
            backupSizeTv = itemView.findViewById(R.id.restore_adapter_item_backup_size);
        }
    }
}
