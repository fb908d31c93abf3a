/*
 * Lists fonts loaded from asset files named by index, showing each font's display name in that
 * font, and keeps one font marked as chosen. The constructor loads the starting font and passes
 * the Typeface and its index to the hosting StickerEditorActivity. Each bind loads its own font
 * and marks the chosen item. A click swaps chosenPos, re-binds both items and reports the clicked
 * font.
 */
package com.example.stickerappv_2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.activity.StickerEditorActivity;
import com.example.stickerappv_2.helper.Constants;
import com.example.stickerappv_2.helper.ThemeData;
import com.example.stickerappv_2.views.CircleShapeFontView;

public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.ViewHolder> {
    private int chosenPos;
    private Context mContext;
    /**
     * Display names indexed by font position. If this array is shorter than the font count,
     * binding an item past its end throws, and that item is left without its label.
     */
    private String[] fontNames;
    private ThemeData themeData;

    public TextFontAdapter(Context context, int chosenPos) {

        this.mContext = context;
        this.chosenPos = chosenPos;
        // Font assets follow the pattern font/fontN.ttf, so a chosenPos of 2 loads font/font2.ttf.
        String fontName = "font" + chosenPos + ".ttf";
        // The starting font is reported before the list is shown, so the editor's text already
        // uses it.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                "font/" + fontName);
        ((StickerEditorActivity)mContext).updateFonts(tf, chosenPos);
        this.fontNames = this.mContext.getResources().getStringArray(R.array.font_names);
        themeData = new ThemeData(mContext);


    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.text_font_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        ConstraintLayout horizontalLayout =  holder.itemLayout.findViewById(R.id.lng_holder);
        CircleShapeFontView circleShapeView = holder.itemLayout.findViewById(R.id.img_select);

        try {


            TextView textView = holder.itemLayout.findViewById(R.id.fontPreview);


            // Each bind loads the Typeface from assets again for its own position.
            String fontName = "font" + pos + ".ttf";
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                    "font/" + fontName);
            textView.setTypeface(tf);
            textView.setText(fontNames[pos]);
            // Theme 0 colors the preview text with dialog_bg_1, and every other theme uses
            // dialog_bg_0.
            textView.setTextColor(ContextCompat.getColor(mContext, themeData.getThemeNumber() == 0 ? R.color.dialog_bg_1 : R.color.dialog_bg_0));
            horizontalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(pos != chosenPos)
                        {
                            // Both items are re-bound so the inner circle moves. The Typeface
                            // loaded in this bind is passed on, so the activity gets the same font
                            // object that the preview shows.
                            int oldPos = chosenPos;
                            chosenPos = pos;
                            notifyItemChanged(oldPos);
                            notifyItemChanged(chosenPos);
                            ((StickerEditorActivity)mContext).updateFonts(tf,chosenPos);
                        }

                }
            });

            // The inner circle flag is set on every bind, so a recycled view does not keep the
            // mark from another position.
            if(chosenPos == pos)
            {
                circleShapeView.setInnerCircleFlag(true);
            }
            else
            {
                circleShapeView.setInnerCircleFlag(false);
            }


        } catch (Exception ex) {

        }
        catch (OutOfMemoryError e)
        {
        }


    }

    @Override
    public int getItemCount() {

        // The item count comes from the shared Constants singleton, not from the asset files or
        // fontNames, so both must cover every position below it.
        return Constants.getInstance().fontCount;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;

        private ViewHolder(ConstraintLayout v) {
            super(v);
            itemLayout = v;
        }
    }
}
