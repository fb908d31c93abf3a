/*
 * Binds PhotosModel items to circular thumbnails with a title and opens the next screen on tap: a
 * folder item opens ImagesGridActivity with its position, any other item opens CropActivity with
 * its URI. Items live in a static list that setData replaces, so every instance of this adapter
 * shares the last data set. Launches add FLAG_ACTIVITY_NEW_TASK, which lets the stored context
 * start activities even if it is not an activity.
 */
package com.example.stickerappv_2.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.helper.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every instance and outlives the adapter; getItemCount replaces
     * null with an empty list.
     */
    private static List<PhotosModel> data;
    private Context context;

    GalleryGridAdapter(Context context){
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Clears the current list, then keeps a reference to the given one rather than a copy, and
     * rebinds all rows.
     */
    void setData(List<PhotosModel> data){
        GalleryGridAdapter.data.clear();
        GalleryGridAdapter.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new MyViewHolder(inflater.inflate(R.layout.gallery_item,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final MyViewHolder holder     = (MyViewHolder) viewHolder;

        final Uri                        uri             = data.get(position).getUri();
        // A new ObjectKey on each bind gives Glide a unique cache signature, so thumbnails are
        // fetched again each time; thumbnail(0.2f) first shows a copy at 20% of full size.
        ObjectKey objectKey = new ObjectKey(new Object());

        if (holder.iv_grid != null)
            GlideApp
                    .with(context)
                    .load(uri)
                    .thumbnail(0.2f)
                    .signature(objectKey)
                    .into(holder.iv_grid);

        if (holder.tv_grid != null){
            // Folder rows show the image name, or the bucket name when the name is null; other
            // rows hide the title.
            if (data.get(position).isFolder()) {
                holder.tv_grid.setText(data.get(position).getImageName() == null ? data.get(position).getImageBucket() : data.get(position).getImageName());
            } else {
                holder.tv_grid.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, both to read the item and as the index
                // sent on.
                if (data.get(position).isFolder()) {
                    Intent intent = new Intent(context, ImagesGridActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // POS is the folder's index in this adapter's list.
                    intent.putExtra("POS", position);
                    context.startActivity(intent);
                } else {
                    Intent mIntent = new Intent(context, CropActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // true marks a gallery pick, as opposed to the camera flow in GalleryActivity.
                    mIntent.putExtra("CamOrGallery", true);
                    mIntent.putExtra("imageUri", uri.toString());
                    context.startActivity(mIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }else{
            data = new ArrayList<>();
            return 0;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, so every row uses the gallery_item layout.
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_grid;
        TextView tv_grid;
        View row;

        MyViewHolder(View v) {
            super(v);
            row                 = v;
            iv_grid             = row.findViewById(R.id.gv_image);
            tv_grid             = row.findViewById(R.id.gv_title);
        }
    }
}
