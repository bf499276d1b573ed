/*
 * Recycler row for one ranking entry. showRank chooses a medal icon or a numeric label from the
 * row's adapter position, then shows the user's name and avatar from the Rank item.
 */
package tv.douyu.wrapper.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quamedor.easyapp.injection.annotations.InjectView;
import com.quamedor.easyapp.swipe.recyclerview.RecyclerHolder;

import tv.douyu.R;
import tv.douyu.model.bean.WebRoom.Rank;

public class RankHolder extends RecyclerHolder {
    @InjectView
    ImageView        rank_position_icon;
    @InjectView
    TextView         rank_position_text;
    @InjectView
    SimpleDraweeView rank_title;
    @InjectView
    TextView         rank_user;

    public RankHolder(View view) {
        super(view);
    }

    /**
     * The icon and the text share one slot, so these two helpers always show one and remove the
     * other with GONE.
     */
    private void showPositionIcon() {
        rank_position_icon.setVisibility(View.VISIBLE);
        rank_position_text.setVisibility(View.GONE);
    }

    private void showPositionText() {
        rank_position_icon.setVisibility(View.GONE);
        rank_position_text.setVisibility(View.VISIBLE);
    }

    public void showRank(Rank rank) {
        // The rank comes from the adapter position, not from the Rank item, so the list order must
        // be the ranking order.
        switch (getAdapterPosition()) {
            case 0:
                showPositionIcon();
                rank_position_icon.setImageResource(R.drawable.rank_1st);
                break;
            case 1:
                showPositionIcon();
                rank_position_icon.setImageResource(R.drawable.rank_2nd);
                break;
            case 2:
                showPositionIcon();
                rank_position_icon.setImageResource(R.drawable.rank_3rd);
                break;
            // Positions 3 and above show their 1-based number, so position 5 shows "6". If
            // getAdapterPosition returns NO_POSITION (-1), this branch shows "0".
            default:
                showPositionText();
                rank_position_text.setText(String.valueOf(getAdapterPosition() + 1));
        }
        rank_user.setText(rank.getNn());
        String iconUrl = rank.getPic();
        // A null picture URL clears rank_title.
        if (iconUrl != null) {
            rank_title.setImageURI(Uri.parse(iconUrl));
        } else {
            // The cast picks the Uri overload of setImageURI instead of the String one.
            rank_title.setImageURI((Uri) null);
        }
    }

    @Override
    public void setItem(Object data) {
        showRank((Rank) data);
    }
}
