/*
 * Flattens a list of ContactGroup objects into the rows of a sectioned Android list, where each
 * group's first row is a header and the rest are contacts. getCount, getItem, getItemViewType and
 * findPosition walk the groups in the same order with a running offset and skip any group whose
 * count is exactly 1, so their position arithmetic must stay in step. getView binds either the
 * header text or a contact's name and avatar, according to the view type.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DrawCircleBitmap;

import java.io.File;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    public List<ContactGroup> items;

    public LayoutInflater inflater;

    public Context context;

    /**
     * getView reassigns it for every contact row, so it refers only to the row currently being
     * bound.
     */
    public ViewHolder holder = null;

    public String avatarDir; // 保存头像的目录

    /**
     * False because isEnabled disables header rows.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public ContactListAdapter(Context context, List<ContactGroup> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Joined directly with a friend id, with no separator added, to form each local avatar
        // file path.
        avatarDir = (AppStack.getInstance())
                .getAvatarDir(context);
    }

    public void updateItems(List<ContactGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Counts 3, 1, 4 give 3 + 4 = 7, because the group with count 1 is skipped; a null list gives
     * 0.
     */
    @Override
    public int getCount() {
        if (items != null) {
            int count = 0;
            for (ContactGroup cg : items) {
                if (cg.getCount() == 1)
                    continue;
                count += cg.getCount();
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null || position < 0 || position > getCount()) {
            return null;
        }
        // beagin holds the current group's first flat position: for counts 3, 1, 4, position 4
        // moves past the first group (beagin becomes 3), skips the second and returns item 1 of
        // the third.
        int beagin = 0;
        for (ContactGroup cg : items) {
            int size = cg.getCount();
            if (size == 1)
                continue;

            int x = position - beagin;
            if (x < size) {
                return cg.getItem(x);
            } else
                beagin += size;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is a header and type 1 a contact, so the list view reuses recycled views only for
     * rows of their own type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || position < 0 || position > getCount()) {
            return 1;
        }
        // Only offset 0 of each counted group is a header: with counts 3, 1, 4, positions 0 and 3
        // are type 0 and all others are type 1.
        int beagin = 0;
        for (ContactGroup cg : items) {
            int size = cg.getCount();
            if (size == 1)
                continue;

            int x = position - beagin;
            if (x == 0)
                return 0;
            beagin += size;
        }
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.contact_category_item_header, null);

                }
                // The group's item at offset 0 is cast to String, so it must be the header text.
                TextView header = (TextView) convertView
                        .findViewById(R.id.header);
                header.setText((String) getItem(position));
                break;

            case 1:
                // New rows cache their two child views in a ViewHolder kept as the view's tag;
                // recycled rows read it back and have their background reset to white.
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.contact_category_item, null);
                    holder = new ViewHolder();
                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.content);
                    holder.iconView = (ImageView) convertView
                            .findViewById(R.id.content_icon);
                    convertView.setTag(holder);
                } else {
                    convertView.setBackgroundColor(context.getResources()
                            .getColor(R.color.white));
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.nameView.setText(((FriendInfo) getItem(position))
                        .getFriendName());
                String photo_url = ((FriendInfo) getItem(position)).getFace();

                // 读取头像
                File user_avatar = new File(avatarDir +
                        ((FriendInfo) getItem(position)).getFriendId());
                if (user_avatar.exists()) {
                    Bitmap image = DrawCircleBitmap.getPicByPath(this.context,
                            ((FriendInfo) getItem(position)).getFriendId());
                    holder.iconView.setImageBitmap(image);
                } else if (!user_avatar.exists() && StringUtils.isNotBlankOrNullBoxed(photo_url)) {
                    DrawCircleBitmap.loadAndGetImage(this.context,
                            photo_url, ((FriendInfo) getItem(position)).getFriendId());

                    RequestBuilder<Drawable> request = Glide
                            .with(context)
                            .load(AppContext.baseUrl + photo_url)
                            .placeholder(R.drawable.default_photo).error(R.drawable.default_photo);

                    request.into(holder.iconView);
                } else {
                    holder.iconView.setImageResource(R.drawable.default_photo);
                }
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }

    /**
     * Returns the flat position of the header of the last group whose key equals key, or -1 if
     * none matches; key and items must not be null.
     */
    public int findPosition(String key) {
        int beagin = 0;
        int selection = -1;

        for (ContactGroup cg : items) {
            int size = cg.getCount();
            if (size == 1)
                continue;

            if (key.equals(cg.getKey()))
                selection = beagin;
            beagin += size;
        }

        return selection;
    }
}
