/*
 * Checks that starting the app through the splash screen downloads parameter XML files from a
 * local server, and that the net wage calculator then computes with them. Before each test the app
 * state is reset and the files in the directory named by the app.server.data system property are
 * copied to a new temporary directory. StandInServer then serves that copy. Tests edit files in
 * the copy before the app starts, so the edited version is what the app downloads. The server is
 * stopped after each test.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.activity.NetWageActivity;
import cz.mirivik.android.financnikalkulacky.activity.SplashActivity;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J16: the start downloads the parameters from the server and the calculators use them. */
@RunWith(RobolectricTestRunner.class)
public class ParameterUpdateTest {

    private Path data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        data = Files.createTempDirectory("served");
        // The files are copied rather than served in place, so the edits the tests make never
        // reach the source directory.
        for (File f : new File(System.getProperty("app.server.data")).listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        server = StandInServer.start(data.toFile());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HomeActivity startApp() throws Exception {
        // The splash screen is started with no intent, and the call waits until the splash itself
        // starts HomeActivity.
        return TestSupport.next(TestSupport.start(SplashActivity.class), HomeActivity.class);
    }

    @Test
    public void servedNetWageParametersReachTheUsersCalculation() throws Exception {
        Path netWage = data.resolve("cista-mzda.xml");
        String served = new String(Files.readAllBytes(netWage), StandardCharsets.UTF_8);
        // Raising paramDan from 0.15 to 0.20 makes the expected result differ from the built-in
        // value, so a match proves the served file was used. The replace does nothing if that
        // exact text is absent, and the check after the start then fails.
        Files.write(netWage, served.replace("<paramDan>0.1500</paramDan>", "<paramDan>0.2000</paramDan>")
                .getBytes(StandardCharsets.UTF_8));

        HomeActivity home = startApp();
        assertTrue(PreferenceTool.getInstance().getNetWage().contains("<paramDan>0.2000</paramDan>"));
        // The pension configuration comes from the same download and must still contain its year
        // element.
        assertTrue(PreferenceTool.getInstance().getPensionConfig().contains("<year_2024>"));
        home.onNetWageClick(null);
        NetWageActivity screen = TestSupport.next(home, NetWageActivity.class);
        ((TextView) screen.findViewById(R.id.et_hruba)).setText("32000");
        TestSupport.click(screen, R.id.btCalculate);
        TextView net = screen.findViewById(R.id.tvResult1);
        // 32000 * 1.338 = 42816; tax 20 % of 32000 = 6400 less 2570 = 3830; employee 11.6 % = 3712;
        // employer 33.8 % = 10816; 42816 - 3830 - 3712 - 10816 = 24458
        TestSupport.waitUntil("the result", () -> net.getText().toString().equals("24 458"));
    }

    @Test
    public void downloadThatIsNotXmlKeepsTheStoredCopy() throws Exception {
        // An unterminated document is served in place of the sickness parameters.
        Files.write(data.resolve("nemocenska.xml"), "<params><param1>".getBytes(StandardCharsets.UTF_8));

        startApp();

        // The stored sickness parameters keep their value after the bad download, and the net wage
        // parameters still hold their discount value.
        assertTrue(PreferenceTool.getInstance().getSickness().contains("<param1>175.0000</param1>"));
        assertTrue(PreferenceTool.getInstance().getNetWage().contains("<paramSleva1>2570.0000</paramSleva1>"));
    }
}
