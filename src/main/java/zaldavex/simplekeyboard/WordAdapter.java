/*
 * Binds a list of WordPair to RecyclerView rows inflated from single_row, showing primary in one
 * TextView and secondary in the other. The constructor keeps the given list itself, so
 * getItemCount and binding follow whatever that list holds when the view asks.
 */
package zaldavex.simplekeyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {
    /**
     * Replaced by the constructor's list, so it is only the value before assignment.
     */
    List<WordPair> words= Collections.emptyList();
    LayoutInflater inflater;

    public WordAdapter(Context context,List<WordPair> words){
        inflater = LayoutInflater.from(context);
        this.words = words;
    }


    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_row,parent,false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        // position ranges from 0 to getItemCount() - 1, as RecyclerView asks only for counted
        // items.
        WordPair currentWord = words.get(position);
        holder.wordText.setText(currentWord.primary);
        holder.meaningText.setText(currentWord.secondary);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    class WordViewHolder extends RecyclerView.ViewHolder{
        TextView wordText;
        TextView meaningText;

        public WordViewHolder(View itemView) {
            super(itemView);
            // The two TextViews are looked up once per holder and reused whenever the row is
            // rebound.
            wordText = (TextView) itemView.findViewById(R.id.textView2);
            meaningText = (TextView) itemView.findViewById(R.id.textView3);
        }
    }
}
