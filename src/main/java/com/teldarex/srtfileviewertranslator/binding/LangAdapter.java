/*
 * Supplies rows for a language picker. Each row shows a flag image, a language display name, and a
 * tick when that language's code is in the downloaded list. The closed view and the drop-down rows
 * are built by the same method, so they look alike. The row count follows countryCodes, and flags
 * is read at the same position, so it needs at least as many entries.
 */
package com.teldarex.srtfileviewertranslator.binding;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.srtfileviewertranslator.R;
import com.teldarex.srtfileviewertranslator.ui.Translations;

import java.util.ArrayList;
import java.util.List;

public class LangAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    Context context;
    /**
     * Drawable resource ids, matched to countryCodes by list position.
     */
    int[] flags;
    /**
     * Codes of languages already downloaded, compared with each row's code by exact,
     * case-sensitive string equality.
     */
    List<String> downloadedlanguage;
    List<Translations.Companion.LanguageEquality> countryCodes;


    public LangAdapter(Context applicationContext, int[] flags, List<Translations.Companion.LanguageEquality> countryCodes,ArrayList<String> downloadedlanguage)
    {
        this.context = applicationContext;
        this.flags = flags;
        this.countryCodes = countryCodes;
        this.downloadedlanguage = downloadedlanguage;
        Log.e("langddd",""+countryCodes.size());
        inflater = LayoutInflater.from(applicationContext);


    }

    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position,convertView,parent);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        return  getCustomView(position,convertView,parent);
    }

    @Override
    public int getCount() {
        return countryCodes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent)
    {
        // A new row view is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(R.layout.langadapter, parent, false);
        ImageView flag = view.findViewById(R.id.spinnerImg);
        TextView language = view.findViewById(R.id.spinnerTxt);
        ImageView tickIcon = view.findViewById(R.id.tickIcon);
        String languageName = countryCodes.get(position).getDisplayName();
        String code = countryCodes.get(position).getCode();

        flag.setImageResource(flags[position]);
        language.setText(languageName);
        // GONE rather than INVISIBLE, so rows without a tick keep no space for it.
        if(checkDownload(code))
        {
            tickIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            tickIcon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * A linear scan that stops at the first match, so an empty list gives false. For example, with
     * ["en","fr"], the code "fr" matches on the second pass, while "de" returns false.
     */
    public boolean checkDownload(String code)
    {
      boolean download= false;
      for(int i=0;i<downloadedlanguage.size();i++)
      {
          if (downloadedlanguage.get(i).equals(code))
          {
              download= true;
              break;
          }
      }
        return download;
    }
}
