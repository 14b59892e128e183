/*
 * Backs a list of conferees in which each row has a select checkbox, audio and video checkboxes
 * and a name label. Selection, audio, video and raised-hand state live in four maps keyed by
 * conferee id. getView redraws each row from these maps. The checkbox listeners, updateAVMap,
 * selectAll, onItemClick and recvRaiseHand change the maps and call notifyDataSetChanged, so every
 * row is bound again. max_select, max_audio and max_video cap the map sizes, and -1 lifts the cap
 * for max_select only. getMeetingUserList turns the final selection into MeetingUser objects with
 * audio and video flags.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingUser;
import ihi.renbevel.com.ihi.constant.Ct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAdapter extends BaseAdapterEx<Conferees> {
    /**
     * Selected conferees by id, read by getView and getMeetingUserList. setSelectMap can replace
     * the whole map.
     */
    HashMap<String,Conferees> selectMap = null;
    /**
     * Members whose hand is up; only recvRaiseHand fills and empties it, and getView labels them
     * unless they are the speaker.
     */
    HashMap<String,Conferees> raiseMap=null;
    /**
     * Members given video; getView shows the box checked only when the member is also in
     * selectMap.
     */
    HashMap<String,Conferees> videoMap = null;
    /**
     * Members given audio; like videoMap, getView only shows the box checked for members that are
     * also selected.
     */
    HashMap<String,Conferees> audioMap = null;
    private boolean showSelectState=true;//是否可以选择
    private boolean showAVSelect=true;//是否可以选择音视频
    private List<MeetingMember> audios;
    private List<MeetingMember> videos;
    /**
     * Row last passed to onItemClick, drawn in the invite colour unless it is the speaker or has a
     * raised hand; -1 means none.
     */
    private int currentPos=-1;
    /**
     * When false, the select checkbox changes nothing unless showCaller is false, and raise-hand
     * events from the meeting creator are dropped.
     */
    private boolean isValid =true;
    private boolean rasieHandView=false;
    private OnCheckListener onCheckListener;
    private boolean isCaller=false;
    /**
     * When false and showSelectState is true, the meeting creator's row hides its select checkbox.
     */
    private boolean showCaller=true;
    private Conferees speaker;
    private Context context;
    private Conferees meetCreater;
    /**
     * Caps on how many members may hold video, audio or selection. A full map refuses further
     * additions rather than evicting anyone, and a max_select of -1 disables that cap.
     */
    private int max_video=Ct.MAX_VIDEO;
    private int max_audio=Ct.MAX_AUDIO;
    private int max_select=Ct.MAX_IN;

    private int meetingMode;

    /**
     * getView gives the speaker's row the speak label and accent colour, ahead of any raised hand.
     */
    public void setSpeaker(Conferees user) {
    	this.speaker = user;
    	notifyDataSetChanged();
    }

    /**
     * 是否显示举手区域
     */
    public boolean isRasieHandView() {
        return rasieHandView;
    }

    /**
     * 是否显示举手区域
     */
    public void setRasieHandView(boolean rasieHandView) {
        this.rasieHandView = rasieHandView;
            // These limits are reset whatever value is passed. This also replaces the max_video of
            // 1 that the constructor sets for meeting mode 2. The selection limit becomes the audio
            // limit, as the members picked in this view are made speakers.
            max_video=Ct.MAX_VIDEO;
            max_audio=Ct.MAX_AUDIO;
            max_select=Ct.MAX_AUDIO;
    }


    public AddAdapter(Context context, List<Conferees> list,Conferees meetCreater,int meetingMode,boolean isCaller) {
        super(context, list);
        this.meetCreater=meetCreater;
        this.context = context;
        selectMap = new HashMap<>();
        raiseMap = new HashMap<>();
        videoMap = new HashMap<>();
        audioMap = new HashMap<>();
        this.meetingMode=meetingMode;
        this.isCaller=isCaller;
        // Meeting mode 2 allows one video: with max_video 1, once a member has video, every
        // further video check is refused and the row is redrawn unchecked.
        if(meetingMode==2){
            max_video=1;
        }
    }


    /**
     * Merges the given members into audioMap and videoMap, keyed by id. A null list falls back to
     * the last non-empty list stored. An empty list adds nothing and does not replace the stored
     * one. Entries are only added here and never removed, so a fresh set needs the maps cleared
     * first.
     */
    public void updateAVMap(List<MeetingMember> audios, List<MeetingMember> videos){
        if (audios==null && this.audios!=null){
            audios=this.audios;
        }
        if (videos==null && this.videos!=null){
            videos=this.videos;
        }
        if (audios!=null && audios.size()>0){
            this.audios=audios;
            for (MeetingMember audioItem:audios){
                audioMap.put(audioItem.getId(),new Conferees(audioItem));
            }
        }
        if (videos!=null && videos.size()>0){
            this.videos=videos;
            for(MeetingMember videoItem:videos){
                videoMap.put(videoItem.getId(),new Conferees(videoItem));
            }
        }
        notifyDataSetChanged();
    }

    public void setShowAVSelect(boolean showAVSelect) {
        this.showAVSelect = showAVSelect;
    }
    public boolean getShowAVSelect(){
        return this.showAVSelect;
    }

    public void setShowSelectState(boolean showSelectState){
        this.showSelectState=showSelectState;
    }


    public void setShowCaller(boolean showCaller) {
        this.showCaller = showCaller;
    }

    /**
     * Selects rows in list order until selectMap reaches max_select, or selects every row when the
     * cap is -1. Each put also grants audio and video while those maps have room. Example:
     * max_select 3, five rows and an empty map: the first three are selected and the last two
     * skipped.
     */
    public void selectAll() {
        if (mList!=null && mList.size()>0) {
            for (Conferees conferees : mList) {
                if (max_select!=-1){
                    if (selectMap.size()<max_select){
                        selectMap.put(conferees.id, conferees);
                        addAudioAndVideo(conferees);
                    }
                }else {
                    selectMap.put(conferees.id, conferees);
                    addAudioAndVideo(conferees);
                }
            }
            notifyDataSetChanged();
        }
    }

    private void addAudioAndVideo(Conferees conferees) {
        if(mList!=null && mList.size()>0){
            // In meeting mode 1, select-all never grants audio or video.
            if(meetingMode!=1){
                if(audioMap.size()<max_audio){
                    audioMap.put(conferees.id, conferees);
                }
                if(videoMap.size()<max_video){
                    videoMap.put(conferees.id, conferees);
                }
            }
        }
    }

    /**
     * Clears every map and then replays the stored audio and video lists through updateAVMap.
     * audioMap and videoMap therefore hold those members again while selectMap stays empty, and
     * getView shows them unchecked until they are reselected.
     */
    public void cancelAll() {
        selectMap.clear();
        videoMap.clear();
        audioMap.clear();
        updateAVMap(null,null);
    }

    /**
     * Toggles the row's selection and remembers the row in currentPos for highlighting, leaving
     * the audio and video maps as they are. A pos of -1 clears the whole selection. An add is
     * refused once selectMap holds max_select entries, unless the cap is -1.
     */
    public void onItemClick(int pos){
        if (mList==null){
            return;
        }
        currentPos=pos;
        if (pos==-1){
            selectMap.clear();
            notifyDataSetChanged();
            return;
        }
        Conferees conferees = mList.get(pos);
        if (selectMap.containsKey(conferees.id)){
            selectMap.remove(conferees.id);
        }else {
            if (max_select!=-1){
                if (selectMap.size()<max_select){
                    selectMap.put(conferees.id,conferees);
                }
            }else {
                selectMap.put(conferees.id,conferees);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the caller's map itself, so later changes here show in the caller's map and the other
     * way round.
     */
    public void setSelectMap(HashMap<String,Conferees> selectMap){
        this.selectMap=selectMap;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, Conferees> getSelectMap() {
        return selectMap;
    }

    /**
     * Builds one MeetingUser per selected member and sets audio or video only when the id is in
     * audioMap or videoMap. The order follows HashMap iteration, not list order.
     */
    public ArrayList<MeetingUser> getMeetingUserList(){
        ArrayList<MeetingUser> list=new ArrayList<>();
        for (Map.Entry<String, Conferees> entry : selectMap.entrySet()) {
            Conferees value = entry.getValue();
            MeetingUser meetingUser=new MeetingUser();
            meetingUser.setId(value.id);
            meetingUser.setName(value.name);
            meetingUser.setAccount(value.account);
            if(audioMap!=null && audioMap.get(value.id)!=null){
                meetingUser.setAudio(true);
            }
            if(videoMap!=null && videoMap.get(value.id)!=null){
                meetingUser.setVideo(true);
            }
            list.add(meetingUser);
        }
        return list;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
    public  boolean getValid() {
        return isValid;
    }


    /**
     * Records a member raising (isRaise true) or lowering a hand in raiseMap, then redraws. A
     * raise for someone already in the map, or a lowering for someone absent, changes nothing.
     */
    public void recvRaiseHand(MeetingMember ownMember, boolean isRaise) {
        if (ownMember==null){
            return;
        }
        if (!isValid){
            if (meetCreater!=null && meetCreater.id.equals(ownMember.getId())){
                return;
            }
        }
        Conferees conferees=new Conferees(ownMember);
        if (!raiseMap.containsKey(conferees.id)){
            if (isRaise){
                raiseMap.put(conferees.id,conferees);
            }
        }
        if (raiseMap.containsKey(conferees.id) && !isRaise){
            raiseMap.remove(conferees.id);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views so that a recycled row skips findViewById.
     */
    public class ViewHolder{

        private CheckBox select_iv;
        private TextView conferess_name_tv;
        private CheckBox item_member_audio;
        private CheckBox item_member_video;
        private View rootView;

        public ViewHolder(View view){
            this.rootView = view;
            this.select_iv = (CheckBox) view.findViewById(R.id.select_iv);
            this.conferess_name_tv = (TextView) view.findViewById(R.id.conferess_name_tv);
            this.item_member_audio = (CheckBox) view.findViewById(R.id.select_audio);
            this.item_member_video = (CheckBox) view.findViewById(R.id.select_video);
        }
    }

    /**
     * Reuses convertView when one is given and sets the checkboxes from the maps. An unselected
     * row has all three boxes cleared; a selected row has audio and video checked only if it is in
     * those maps. The label takes the first match among speaker, raised hand and clicked row, then
     * state 2 (online) or state 3 (in meeting).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_add_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        Conferees conferess = mList.get(position);
        ViewHolder vh = (ViewHolder) convertView.getTag();
        //设置名字
        vh.conferess_name_tv.setText(conferess.name);
        // The listeners compare these tags with their own conferee and act only on a match.
        vh.select_iv.setTag(conferess);
        vh.item_member_audio.setTag(conferess);
        vh.item_member_video.setTag(conferess);
        // Listeners are detached before the setChecked calls below and attached again once the row
        // is bound, so those calls run no handlers.
        vh.select_iv.setOnCheckedChangeListener(null);
        vh.item_member_audio.setOnCheckedChangeListener(null);
        vh.item_member_video.setOnCheckedChangeListener(null);
        // Visibility is reset because a recycled row may carry boxes hidden by an earlier bind.
        vh.select_iv.setVisibility(View.VISIBLE);
        vh.item_member_audio.setVisibility(View.VISIBLE);
        vh.item_member_video.setVisibility(View.VISIBLE);
        // Reading meetCreater.id here requires meetCreater to be non-null whenever showCaller is
        // false.
        if (!showCaller && meetCreater.id.equals(conferess.id) && showSelectState){
            vh.select_iv.setChecked(false);
            vh.select_iv.setVisibility(View.GONE);
        }else if(showSelectState){
            if(!selectMap.containsKey(conferess.id)){
                vh.select_iv.setChecked(false);
                vh.item_member_video.setChecked(false);
                vh.item_member_audio.setChecked(false);
            }else if(selectMap.containsKey(conferess.id)){
                vh.select_iv.setChecked(true);
                if (videoMap.containsKey(conferess.id)){
                    vh.item_member_video.setChecked(true);
                }else{
                    vh.item_member_video.setChecked(false);
                }
                if (audioMap.containsKey(conferess.id)){
                    vh.item_member_audio.setChecked(true);
                }else{
                    vh.item_member_audio.setChecked(false);
                }
            }
        }else {
            // With showSelectState false, no checkbox is shown at all.
            vh.select_iv.setVisibility(View.GONE);
            vh.item_member_audio.setVisibility(View.GONE);
            vh.item_member_video.setVisibility(View.GONE);
        }

        if (speaker!=null && conferess.id.equals(speaker.id)){
            vh.conferess_name_tv.setText(conferess.name+"("+context.getResources().getText(R.string.speak)+")");
            vh.conferess_name_tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else if (raiseMap.containsKey(conferess.id)){
            vh.conferess_name_tv.setText(conferess.name+"("+context.getResources().getText(R.string.raise_hand)+")");
            vh.conferess_name_tv.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }else {
            // The clicked row keeps the plain name set earlier and only changes colour.
            if (currentPos==position){
                vh.conferess_name_tv.setTextColor(context.getResources().getColor(R.color.invite_text_color));
            }else {
                if (conferess.getState()==2) {
                    vh.conferess_name_tv.setTextColor(mContext.getResources().getColor(R.color.text_green_color));
                    vh.conferess_name_tv.setText(conferess.name+"("+mContext.getString(R.string.state_online)+")");
                } else if (conferess.getState()==3) {
                    vh.conferess_name_tv.setTextColor(mContext.getResources().getColor(R.color.meeting_view_bg_color));
                    vh.conferess_name_tv.setText(conferess.name+"("+mContext.getString(R.string.state_in)+")");
                }else{
                    vh.conferess_name_tv.setTextColor(mContext.getResources().getColor(R.color.meeting_text_color));
                    vh.conferess_name_tv.setText(conferess.name);
                }
            }
        }
        // Audio and video boxes appear only for the caller and while showAVSelect is true,
        // overriding the visibility set above.
        if (!isCaller || !showAVSelect){
            vh.item_member_audio.setVisibility(View.GONE);
            vh.item_member_video.setVisibility(View.GONE);
        }
        // A new set of listeners is made on every bind, each capturing this row's conferee.
        setListener(vh,conferess);
        return convertView;
    }

    /**
     * Each of the three handlers updates the maps and then calls notifyDataSetChanged. A refused
     * change is undone on screen, because the row is redrawn from the maps.
     */
    private void setListener(ViewHolder h,final Conferees conferess){
        h.select_iv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (conferess.equals(buttonView.getTag())){
                    // A selection change counts only when isValid is true or the creator row is
                    // hidden; otherwise the maps stay untouched.
                    if(isValid || !showCaller) {
                        if (isChecked) {
                            // In the raise-hand view with the ONLYONE switch on, a check first
                            // clears every map, so only one member stays selected.
                            if (Ct.ONLYONE.equals("on")) {
                                if (rasieHandView) {
                                    selectMap.clear();
                                    audioMap.clear();
                                    videoMap.clear();
                                }
                            }
                            if (selectMap.get(conferess.id) == null) {
                                // Example: with max_select 2 and two members chosen, a third check
                                // fails here, nothing is stored, and the redraw unchecks the box.
                                if(max_select==-1 || selectMap.size()<max_select){
                                    selectMap.put(conferess.id, conferess);
                                    if(audioMap.get(conferess.id)==null){
                                        if(audioMap.size()<max_audio){
                                            audioMap.put(conferess.id, conferess);
                                        }
                                    }
                                    if(videoMap.get(conferess.id)==null){
                                        if(videoMap.size()<max_video){
                                            videoMap.put(conferess.id, conferess);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }else{
                                    notifyDataSetChanged();
                                }

                            }
                        } else {
                            // Unselecting also drops audio and video, since getView shows them
                            // checked only for selected rows.
                            selectMap.remove(conferess.id);
                            audioMap.remove(conferess.id);
                            videoMap.remove(conferess.id);
                            notifyDataSetChanged();
                        }
                        // Called after every check or uncheck that gets past the isValid test,
                        // whether or not the maps changed.
                        if (onCheckListener != null) {
                            onCheckListener.onChanged(conferess);
                        }
                    }
                }
            }
        });
        h.item_member_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (conferess.equals(buttonView.getTag())){
                    if(showAVSelect){
                        if(isChecked){
                            if(audioMap.get(conferess.id)==null){
                                // Audio is granted if audioMap has room and the member is either
                                // already selected or the selection has room; granting it also
                                // selects the member.
                                if(audioMap.size()<max_audio
                                        && (selectMap.get(conferess.id)!=null || max_select==-1 || selectMap.size()<max_select)){
                                    audioMap.put(conferess.id, conferess);
                                    if(selectMap.get(conferess.id)==null){
                                        selectMap.put(conferess.id, conferess);
                                    }
                                }
                            }
                        } else{
                            // Removing audio also removes video, and in the raise-hand view the
                            // selection as well.
                            audioMap.remove(conferess.id);
                            videoMap.remove(conferess.id);
                            if (rasieHandView){
                                selectMap.remove(conferess.id);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        h.item_member_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (conferess.equals(buttonView.getTag())){
                    if (showAVSelect){
                        if(isChecked){
                            if(videoMap.get(conferess.id)==null){
                                // Video needs room in videoMap and in the selection. Granting it
                                // also selects the member and adds audio when audioMap has room.
                                if(videoMap.size()<max_video
                                        && (selectMap.get(conferess.id)!=null || max_select==-1 || selectMap.size()<max_select)){
                                    videoMap.put(conferess.id, conferess);
                                    if(selectMap.get(conferess.id)==null){
                                        selectMap.put(conferess.id, conferess);
                                    }
                                    if(audioMap.get(conferess.id)==null){
                                        if(audioMap.size()<max_audio){
                                            audioMap.put(conferess.id, conferess);
                                        }
                                    }
                                }
                            }
                        } else{
                            // Unchecking video leaves audio and the selection in place.
                            videoMap.remove(conferess.id);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    /**
     * The select checkbox handler calls this with the row's conferee.
     */
    public interface OnCheckListener{
        void onChanged(Conferees conferess);
    }

}
