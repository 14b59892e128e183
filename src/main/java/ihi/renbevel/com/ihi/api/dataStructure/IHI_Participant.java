package ihi.renbevel.com.ihi.api.dataStructure;

/**
 * One meeting participant as the engine reports it: account, stream sn, role, state, whether
 * audio and video are on, raised hand, and the participant's own audio/video switches.
 */
public class IHI_Participant {
    public String account;
    public int sn;
    public String role;
    public String state;
    public boolean audio;
    public boolean video;
    public boolean raised;
    public boolean localAudio;
    public boolean localVideo;
}
