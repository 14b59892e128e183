/*
 * Lists the user's contacts from UserTools, sorted by header, and filters the list live as text is
 * typed in the search box. The full list lives in contactList. filterData builds the shown subset
 * and hands it to the ContactAdapter, and PinyinComparator orders both lists. The screen is opened
 * for a result, with a "from" value read in onCreate.
 */
package ihi.renbevel.com.ihi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ihi.renbevel.com.ihi.adapter.ContactAdapter;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;
import ihi.renbevel.com.ihi.utils.SortUtil;
import ihi.renbevel.com.ihi.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleBar commonTitleBar;

    private EditText search_edit_text;

    private ImageView search_clear_iv;

    private TextView  to_search_tv;

    private ListView list_view;

    private ContactAdapter mMemberAdapter;

    private List<User> contactList;

    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Defaults to 0 when the caller did not pass it.
        from = getIntent().getIntExtra("from", 0);
        // initView must run first, because it creates contactList and the adapter before
        // getContactList fills the list.
        initView();
        getContactList();
        mMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds contactList from the map's values and sorts them by header; a null or empty map
     * leaves the list empty.
     */
    private void getContactList() {
        contactList.clear();
        Map<String, User> list = UserTools.getContactList();
        if (list != null && list.size() > 0) {
            Iterator<Map.Entry<String, User>> iterator = list.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, User> user_entry = iterator.next();
                contactList.add(user_entry.getValue());
            }
            Collections.sort(contactList, new PinyinComparator());
        }
    }

    private void initView() {
        commonTitleBar = findViewById(R.id.common_title_bar);
        search_edit_text = findViewById(R.id.search_edit_text);
        search_clear_iv = findViewById(R.id.search_clear_iv);
        to_search_tv = findViewById(R.id.to_search_tv);
        list_view = findViewById(R.id.list_view);
        search_edit_text.setOnClickListener(this);
        search_clear_iv.setOnClickListener(this);
        to_search_tv.setOnClickListener(this);
        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters, including clearing the box.
                filterData(s.toString());
            }
        });
        commonTitleBar.setTitleLeft(getString(R.string.contacts));
        contactList = new ArrayList<>();
        mMemberAdapter = new ContactAdapter(this,contactList);
        list_view.setAdapter(mMemberAdapter);
    }

    /**
     * The caller gets the result back under requestCode; from travels as the "from" extra.
     */
    public static void start(Activity sContext,int from,int requestCode){
        Intent mIntent = new Intent(sContext, ContactsActivity.class);
        mIntent.putExtra("from",from);
        sContext.startActivityForResult(mIntent,requestCode);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_clear_iv){
            // Clearing the text fires afterTextChanged, which restores the full list through
            // filterData with an empty string.
            search_edit_text.setText("");
        }
    }

    /**
     * An empty filter shows contactList itself, sorted in place. Otherwise a user matches when the
     * name contains the text exactly as typed, or the header contains it ignoring case. For
     * example, "zh" matches a header "Zhang" through the lowercase comparison.
     */
    private void filterData(String filterStr) {
        List<User> filterDataList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = contactList;
        } else {
            filterDataList.clear();
            for (User user : contactList) {
                String name = user.getName();
                String namePinyin = user.getHeader();
                Log.i("FragmentContacts", "namePinyin = " + namePinyin);
                if (name.indexOf(filterStr.toString()) != -1 || namePinyin.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1) {
                    filterDataList.add(user);
                }
            }
        }
        Collections.sort(filterDataList, new PinyinComparator());
        if (mMemberAdapter != null) {
            mMemberAdapter.setList(filterDataList);
            mMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders users by header. Blank or whitespace-only headers come first and tie with each other;
     * other headers are upper-cased and compared through SortUtil.naturalSort.
     */
    public class PinyinComparator implements Comparator<User> {

        public int compare(User o1, User o2) {
            String str1 = "";
            String str2 = "";
            String head = o2.getHeader();
            String firstLetter = o1.getHeader();
            // 判断pinyin是否为空
            if (isEmpty(firstLetter) && isEmpty(head)) {
                return 0;
            } else if (isEmpty(firstLetter)) {
                return -1;
            } else if (isEmpty(head)) {
                return 1;
            }
            try {
                str1 = o1.getHeader().toUpperCase().substring(0, 1);
                str2 = o2.getHeader().toUpperCase().substring(0, 1);
                str1 = o1.getHeader().toUpperCase();
                str2 = o2.getHeader().toUpperCase();
            } catch (Exception e) {
                System.out.println("某个str为\" \" 空");
            }
            int comper = SortUtil.naturalSort(str1, str2);
            return comper;
        }

        // 判断pinyin是否为空
        private boolean isEmpty(String pinyin) {
            // Trims first, so a header made only of spaces counts as empty.
            return "".equals(pinyin.trim());
        }
    }
}
