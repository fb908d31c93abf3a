/*
 * Shows sticker drawables that are found by resource name, with the count taken from the shared
 * Constants singleton, and passes a clicked sticker's index to addSticker on the hosting
 * StickerEditorActivity. Items keep no selection state, so each bind only resolves, loads and
 * wires one image.
 */
package com.example.stickerappv_2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.activity.StickerEditorActivity;
import com.example.stickerappv_2.helper.Constants;
import com.example.stickerappv_2.helper.GlideApp;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Prefix of the sticker drawable names: for a prefix p, item i uses the drawable named p
     * followed by i.
     */
    private String stickerPrefix;

    public StickerAdapter(Context context) {

        this.mContext = context;
        stickerPrefix=mContext.getString(R.string.sticker_prefix);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ConstraintLayout stickerItemLayout = (ConstraintLayout) inflater.inflate(R.layout.sticker_item, parent, false);

        return new ViewHolderItem(stickerItemLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        ViewHolderItem localHolder = (ViewHolderItem) holder;
        final int pos = localHolder.getAdapterPosition();

        ImageView stickerImageView = localHolder.itemLayout.findViewById(R.id.stickerImageView);
        try {

            // The lookup uses the bound position as the name suffix. For example, with prefix p,
            // position 7 resolves the drawable p7.
            int resID = mContext.getResources()
                    .getIdentifier(stickerPrefix + pos , "drawable",
                            mContext.getPackageName());
            // Glide first shows a thumbnail at 40 percent of the full size while the full image
            // loads.
            GlideApp.with(mContext).load(resID).thumbnail( 0.4f ).into(stickerImageView);
            // The click passes the same position that named the drawable, so the activity receives
            // the index of the image the user sees.
            stickerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((StickerEditorActivity)mContext).addSticker(pos);
                }
            });
        } catch (Exception ex) {

            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        catch (OutOfMemoryError e)
        {
            // OutOfMemoryError is not an Exception, so it needs its own handler to show the same
            // error toast when a large drawable fails to decode.
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }
    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        public ViewHolderItem(ConstraintLayout layout) {
            super(layout);
            itemLayout = layout;
        }
    }
    @Override
    public int getItemCount() {

        // Every position below this count needs a matching named drawable.
        return Constants.getInstance().stickerCount;
    }



}
