/*
 * Shows color swatches from a resource array and keeps one marked as chosen, reporting the chosen
 * color and its index to the hosting StickerEditorActivity. The constructor reports the starting
 * choice. Each bind paints a swatch and sets its ring. A click moves chosenPos and re-binds the
 * old and new swatches, so the ring follows the choice.
 */
package com.example.stickerappv_2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.activity.StickerEditorActivity;
import com.example.stickerappv_2.views.CircleShapeCustomView;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private int[] colorArray;
    private Context mContext;
    /**
     * Index in colorArray of the swatch with the ring. It must be a valid index, because the
     * constructor reads colorArray at it.
     */
    private int chosenPos;

    public TextColorAdapter(Context context, int chosenPos) {

        this.mContext = context;
        this.chosenPos = chosenPos;
        // The starting color is reported here, so the editor applies it before the user touches
        // the list.
        this.colorArray = mContext.getResources().getIntArray(R.array.text_colors);
        ((StickerEditorActivity)mContext).updateFontsColor(colorArray[chosenPos],this.chosenPos);


    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.text_color_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final int pos = holder.getAdapterPosition();
            ConstraintLayout horizontalLayout =  holder.itemLayout.findViewById(R.id.lng_holder);
            try {

                CircleShapeCustomView circleShapeCustomView = holder.itemLayout.findViewById(R.id.colorImg);
                circleShapeCustomView.setCircleColor(colorArray[pos]);
                horizontalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the swatch that is already chosen is ignored.
                        if(pos != chosenPos)
                        {
                            // Re-binding both positions removes the ring from the old swatch and
                            // draws it on the new one. The activity then gets the color value and
                            // its index: for example, clicking index 3 passes colorArray[3] and 3.
                            int oldPos = chosenPos;
                            chosenPos = pos;
                            notifyItemChanged(oldPos);
                            notifyItemChanged(chosenPos);
                            ((StickerEditorActivity)mContext).updateFontsColor(colorArray[pos],chosenPos);
                        }

                    }
                });
                // The ring flag is set on every bind, in both branches, because a recycled view
                // can still carry the ring from another position.
                if(chosenPos == pos)
                {
                    circleShapeCustomView.setFlagRing(true);
                }
                else
                {
                    circleShapeCustomView.setFlagRing(false);
                }
            } catch (Exception ex) {

            }
            catch (OutOfMemoryError e)
            {
            }


    }

    @Override
    public int getItemCount() {

        // One swatch for each entry of the text_colors array.
        return colorArray.length;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;

        private ViewHolder(ConstraintLayout v) {
            super(v);
            itemLayout = v;
        }
    }
}
