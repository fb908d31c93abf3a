/*
 * Lists crop aspect ratios from two paired integer arrays, plus one free-form entry at the end,
 * and sets the crop shape of the hosting CropActivity through changeAspectRatio. The constructor
 * reports the first ratio before anything is shown. Each bind labels one item, colors it for the
 * current theme and sets a click handler that reports the new ratio and re-binds the old and new
 * selected items. selectedPosition is the only mutable state and is shared by binding and the
 * click handlers, and the context must be a CropActivity.
 */
package com.example.stickerappv_2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.gallery.CropActivity;
import com.example.stickerappv_2.helper.ThemeData;

public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {
    /**
     * Ratio widths and heights are matched by index, so item i shows aspectX[i]:aspectY[i].
     */
    private int[] aspectX,aspectY;
    private Context mContext;
    private int selectedPosition;
    private ThemeData themeData;
    /**
     * Index of the item that is labelled and reported as a circular crop, read from a resource
     * integer.
     */
    private  int circlePosition;
    public AspectRatioAdapter(Context context) {

        this.mContext = context;
        circlePosition = mContext.getResources().getInteger(R.integer.circle_crop_position);
        this.aspectX = mContext.getResources().getIntArray(R.array.aspect_ratio_X);
        // Item 0 starts selected, so its ratio goes to the activity before any bind. The circle
        // flag is true only when the circle index is 0, and because getItemCount() is at least 1
        // the last argument is true.
        this.aspectY = mContext.getResources().getIntArray(R.array.aspect_ratio_Y);
        ((CropActivity)mContext).changeAspectRatio(aspectX[0],aspectY[0],circlePosition == 0,getItemCount() != 0);
        selectedPosition = 0;
        themeData = new ThemeData(mContext);

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.aspect_ratio_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {

        final int position = holder.getAdapterPosition();

        TextView aspectRatioTextView =  holder.itemLayout.findViewById(R.id.aspectRatioTextView);
        try {

            String label = null;

            // The last index is the free-form entry, and it wins over the circle index if both
            // match.
            if(position == getItemCount() -1)
            {
                label = mContext.getString(R.string.aspectOpen);
            }
            else if(circlePosition == position)
            {
                label = mContext.getString(R.string.aspectCircle);
            }
            else
            {
                // For example, arrays {1,4} and {1,3} give the labels "1:1" and "4:3", with the
                // open entry at index 2.
                label = aspectX[position] +  ":" + aspectY[position];
            }
            int themeNumber = themeData.getThemeNumber();

            // Colors and backgrounds are looked up by name with the theme number appended. For
            // example, theme 2 gives aspect_ratio_text_color_2, and btn_holder_2 or
            // btn_holder_2_selected.
            int textColorId = mContext.getResources()
                    .getIdentifier("aspect_ratio_text_color_" + themeNumber, "color",
                            mContext.getPackageName());
            aspectRatioTextView.setTextColor(ContextCompat.getColor(mContext, textColorId));

            aspectRatioTextView.setText(label);


            if(selectedPosition == position)
            {
                int resid = mContext.getResources()
                        .getIdentifier("btn_holder_" + themeData.getThemeNumber() + "_selected", "drawable",
                                mContext.getPackageName());

                aspectRatioTextView.setBackgroundResource(resid);
            }
            else
            {
                int resid = mContext.getResources()
                        .getIdentifier("btn_holder_" + themeData.getThemeNumber(), "drawable",
                                mContext.getPackageName());

                aspectRatioTextView.setBackgroundResource(resid);
            }

            aspectRatioTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the item that is already selected does nothing. Otherwise the open
                    // entry is reported as 1:1 with its last flag false, any other entry is
                    // reported as its own ratio, and the circle flag is true only at the circle
                    // index.
                    if(selectedPosition != position)
                    {

                        ((CropActivity)mContext).changeAspectRatio(position == getItemCount() -1?1:aspectX[position],position == getItemCount() -1?1:aspectY[position], circlePosition == position,position != getItemCount() -1);
                        // Both the previous and the new positions are re-bound, so the selected
                        // background moves from one item to the other.
                        int pos = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(pos);
                        notifyItemChanged(selectedPosition);

                    }


                }
            });

        } catch (Exception ex) {

            // Any failure while binding, such as a named resource that does not resolve, shows a
            // short error toast and is not propagated.
            Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {

        // Adds one item for the open entry, and pairs only up to the shorter array. For example,
        // arrays of 5 and 4 entries give 5 items.
        return 1 + Math.min(aspectX.length,aspectY.length);
    }
    /**
     * Holds the inflated item root, which bind searches for the label view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;

        private ViewHolder(ConstraintLayout v) {
            super(v);
            itemLayout = v;
        }
    }
}
