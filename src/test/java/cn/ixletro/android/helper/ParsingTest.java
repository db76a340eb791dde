/*
 * Checks three SAX handlers from helper/xml against small literal XML answers. Each answer is fed
 * through ServerStub's parse method, reached by reflection, and the filled handler comes back for
 * its fields to be read. The cases are these: a category keeps its type and parent id in both
 * ChannelHandler and FirstHandler; a NewsHandler play address without a format attribute is
 * skipped while later elements are still read; and an empty or non-numeric joyMoney leaves a
 * video's price null without dropping the video, checked for both VideoHandler and FirstHandler.
 */
package cn.ixletro.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.News;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.xml.ChannelHandler;
import cn.ixletro.android.helper.xml.FirstHandler;
import cn.ixletro.android.helper.xml.NewsHandler;
import cn.ixletro.android.helper.xml.VideoHandler;

/** The XML handlers of helper/xml, run on plain answers through ServerStub's own SAX parse. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	/** The step XMLParse takes once the answer is read: ServerStub.parse. */
	private static <H extends DefaultHandler> H parse(String xml, H handler) throws Exception {
		// setAccessible lifts Java access checks, so the call works whatever the visibility of
		// parse. The null receiver in invoke works only because parse is static. Anything parse
		// throws arrives wrapped in an InvocationTargetException.
		Method parse = ServerStub.class.getDeclaredMethod("parse", InputStream.class, DefaultHandler.class);
		parse.setAccessible(true);
		// The answer is encoded as UTF-8 bytes so the Chinese title in the news case survives into
		// the handler. The handler itself is returned so callers can chain straight to its fields.
		parse.invoke(null, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler;
	}

	/** A video element with every field that VideoHandler and FirstHandler require. */
	private static String video(String id, String joyMoney) {
		// joyMoney is spliced in raw between billing and paySpot, so a caller can pass an empty
		// element, a non-number or a number.
		return "<video><videoid>" + id + "</videoid><title>t" + id + "</title><description>d</description>"
				+ "<picurl>http://p/" + id + ".jpg</picurl>"
				+ "<downloadurl format=\"h.263\">http://d/263</downloadurl><downloadurl format=\"h.264\">http://d/264</downloadurl>"
				+ "<playurl format=\"h.263\">http://p/263</playurl><playurl format=\"h.264\">http://p/264</playurl>"
				+ "<length>00:01:00</length><filesize>100</filesize><owner>o</owner><billing>0</billing>"
				+ joyMoney + "<paySpot>mobile</paySpot><pv>1</pv></video>";
	}

	@Test
	public void aCategoryKeepsItsTypeAndItsParentId() throws Exception {
		String category = "<category><categoryid>7</categoryid><categorytype>1</categorytype>"
				+ "<parentid>3</parentid></category>";

		// The same category XML goes through two handlers. ChannelHandler exposes typed channels.
		// FirstHandler keeps untyped entries in fa, so its entry needs a cast.
		Category channel = parse("<root>" + category + "</root>", new ChannelHandler()).channels.get(0);
		assertEquals("1", channel.getCategorytype());
		assertEquals("3", channel.getParentid());

		Category home = (Category) parse("<root>" + category + "</root>", new FirstHandler()).fa.getArrayList().get(0);
		assertEquals("1", home.getCategorytype());
		assertEquals("3", home.getParentid());
	}

	@Test
	public void aPushNewsPlayAddressWithoutFormatIsSkippedAndTheRestIsRead() throws Exception {
		// The first playurl has no format attribute and must set nothing. The title after it must
		// still be read, the h.264:sm address must land in playurlsm, and the other two play
		// variants must stay null.
		NewsHandler h = parse("<root><video><videoid>9</videoid><playurl>http://p/none</playurl>"
				+ "<playurl format=\"h.264:sm\">http://p/sm</playurl><title>新闻</title></video></root>", new NewsHandler());
		News news = h.news;
		assertEquals("新闻", news.getTitle());
		assertEquals("http://p/sm", news.getPlayurlsm());
		assertNull(news.getPlayurlht());
		assertNull(news.getPlayurlhlt());
	}

	@Test
	public void anEmptyOrNonNumericPriceLosesNoVideoAndLeavesThePriceUnset() throws Exception {
		String xml = "<root>" + video("1", "<joyMoney></joyMoney>") + video("2", "<joyMoney>abc</joyMoney>")
				+ video("3", "<joyMoney>5</joyMoney>") + "</root>";

		List<Video> list = parse(xml, new VideoHandler()).videos;
		List<Video> home = new ArrayList<Video>();
		// FirstHandler's list holds Objects, so each entry is cast to Video. Any other kind of
		// entry would fail here with a ClassCastException.
		for (Object o : parse(xml, new FirstHandler()).fa.getArrayList()) {
			home.add((Video) o);
		}
		// Both lists must hold all three videos in document order. The first two (empty and abc)
		// have a null price, and the third has 5.
		for (List<Video> videos : List.of(list, home)) {
			assertEquals(3, videos.size());
			assertNull(videos.get(0).getJoyMoney());
			assertNull(videos.get(1).getJoyMoney());
			assertEquals(Integer.valueOf(5), videos.get(2).getJoyMoney());
		}
	}
}
