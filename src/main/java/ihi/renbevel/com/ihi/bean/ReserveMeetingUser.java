package ihi.renbevel.com.ihi.bean;

/**
 * A member of a reserved meeting; same fields as MeetingUser, as sent with the reservation and
 * read back with the meeting list.
 */
public class ReserveMeetingUser extends MeetingUser {

    public ReserveMeetingUser() {
    }

    public ReserveMeetingUser(MeetingUser user) {
        setId(user.getId());
        setName(user.getName());
        setAccount(user.getAccount());
        setAudio(user.isAudio());
        setVideo(user.isVideo());
    }
}
