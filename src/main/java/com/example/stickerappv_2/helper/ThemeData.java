/*
 * Reads a theme number from private shared preferences and applies drawables and colors whose
 * resource names end in that number. Every setter reads the number again when called, so after
 * setThemeNumber flips it, views change only when a setter runs again.
 */
package com.example.stickerappv_2.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.stickerappv_2.R;

//класс для раскраски объектов с соответствыем теме
public class ThemeData {
    private Context context;
    private SharedPreferences sharedPreferences;

    public ThemeData(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.ThemeSpName), Context.MODE_PRIVATE);
    }

    //установка бэкграунда главного окна
    public void setBg(ImageView imageView){
        // With theme 1 this looks up drawable background_gradient_1. A missing name gives id 0,
        // and setBackgroundResource(0) clears the background without failing.
        int bgId = context.getResources().getIdentifier("background_gradient_" + getThemeNumber(),
                "drawable", context.getPackageName());
        imageView.setBackgroundResource(bgId);
    }

    //установка бэкграунда диалогового окна
    public void setDialogBg(ImageView dialogBg, String dialogBgName){
        // The prefix is joined to the number with no separator, so dialogBgName must end exactly
        // where the number goes.
        int dialogBgId = context.getResources().getIdentifier(dialogBgName + getThemeNumber(),
                "drawable", context.getPackageName());
        dialogBg.setBackgroundResource(dialogBgId);
    }

    //установка цвета текста плашки диалогового окна
    public void setTextColor(TextView text){
        int textColorId = context.getResources().getIdentifier("pick_image_text_color_" + getThemeNumber(),
                "color", context.getPackageName());
        // Unlike the drawable setters, an unknown color name gives id 0, and
        // ContextCompat.getColor then throws Resources.NotFoundException.
        text.setTextColor(ContextCompat.getColor(context, textColorId));
    }

    //установка цвета разделителей диалогового окна
    public void setSeparatorColor(View separatorView){
        int textColorId = context.getResources().getIdentifier("separator_color_" + getThemeNumber(),
                "color", context.getPackageName());
        separatorView.setBackgroundColor(ContextCompat.getColor(context, textColorId));
    }

    //получение номера текущей темы (по умолчанию 1)
    public int getThemeNumber(){
        return sharedPreferences.getInt(context.getString(R.string.ThemeKey), 1);
    }

    //переключение темы между 0 и 1
    public void setThemeNumber() {
        int currentThemeNumber = getThemeNumber();
        // Any value other than 0, including one outside 0 and 1, becomes 0.
        int newThemeNumber = (currentThemeNumber == 0) ? 1 : 0;
        // apply writes to disk in the background but updates the in-memory values at once, so the
        // next getThemeNumber already sees the new number.
        sharedPreferences.edit()
                .putInt(context.getString(R.string.ThemeKey), newThemeNumber)
                .apply();
    }
}
