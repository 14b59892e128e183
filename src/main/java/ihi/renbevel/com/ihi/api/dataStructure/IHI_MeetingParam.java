package ihi.renbevel.com.ihi.api.dataStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * What startMeeting needs: title, the invited participants and the audio, video and total
 * capacities.
 */
public class IHI_MeetingParam {
    public String meetingTitle;
    public List<IHI_Participant> participantList = new ArrayList<>();
    public int capAudio;
    public int capVideo;
    public int capTotal;
}
