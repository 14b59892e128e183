package ihi.renbevel.com.ihi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void listedAccountReachesHome() {
        HomeActivity home = AppFlow.login("alice", "alice123");
        assertFalse(home.isFinishing());
    }
}
