/*
 * Parses the home-page feed into one FirstAll. Adverts, menu titles, videos, categories and
 * recommendations are filled in place as their child elements close, and each is handed off when
 * its own closing tag arrives. startElement records the format attribute of downloadurl and
 * playurl tags so that endElement can route the URL. It also opens a new Title for each
 * maincategory or maincategory2 tag and adds it to fa's list at once. That list therefore mixes
 * Title, Video and Category objects in the order they are opened or closed.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.FirstAll;
import cn.ixletro.android.entity.Title;
import cn.ixletro.android.entity.Video;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FirstHandler extends DefaultHandler {
    /**
     * Video being filled; it is replaced at every closing video tag, whether or not it was kept.
     */
    public Video video;
    public Title title;
    /**
     * The single advertisement object; it is never replaced, so each adv element writes over the
     * fields of the previous one.
     */
    public Advertisement adv;
    public FirstAll fa;
    protected String content;
    /**
     * Recommendation built from the tuijian fields and added to fa's recommend list when its
     * tuijian tag closes.
     */
    public Category recommend;
    /**
     * Category filled by the second if-chain in endElement and moved into fa's list at each
     * closing category tag.
     */
    public Category category;
    // 根节点
    public String parentnode;
    /**
     * Format attribute of the most recent downloadurl or playurl start tag; it is not reset, so it
     * holds until the next such tag opens.
     */
    protected String format;

    public FirstHandler() {
        super();
        this.video = new Video();
        this.title = new Title();
        this.adv = new Advertisement();
        this.fa = new FirstAll();
        this.recommend = new Category();
        this.category = new Category();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String s = new String(ch, start, length);
        // Split text is joined, e.g. "ab" and "c" give "abc"; a chunk that is exactly "\n" is
        // dropped, and other whitespace is kept until the trim.
        if (!s.equals("\n")) {
            if (content != null) {
                content += s;
            } else {
                content = s;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if ("downloadurl".equalsIgnoreCase(localName)) {
            // Attributes.getValue returns null when the attribute is missing; no format branch in
            // endElement then matches, and the URL is not stored.
            this.format = attributes.getValue("format");
        } else if ("playurl".equalsIgnoreCase(localName)) {
            this.format = attributes.getValue("format");
        } else if ("maincategory2".equalsIgnoreCase(localName)
                || "maincategory".equalsIgnoreCase(localName)) {
            // The Title is added before its fields arrive, so it precedes in fa's list any video
            // or category that closes after this tag.
            this.title = new Title();
            this.fa.getArrayList().add(title);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (this.content != null) {
            this.content = content.trim();
        }

        if ("advcontent".equalsIgnoreCase(localName)) {
            this.adv.setAdvcontent(this.content);
        } else if ("advurl".equalsIgnoreCase(localName)) {
            this.adv.setAdvurl(this.content);
        } else if ("viewflag".equalsIgnoreCase(localName)) {
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, and the
            // exception leaves endElement.
            this.adv.setViewflag(Integer.valueOf(this.content));
        } else if ("clickflag".equalsIgnoreCase(localName)) {
            this.adv.setClickflag(this.content);
        } else if ("adv".equalsIgnoreCase(localName)) {
            // 如果viewflag == 1，查看内容和地址都不为空的广告
            if (this.adv.getViewflag() == 1
                    && this.adv.getAdvcontent() != null
                    && this.adv.getAdvcontent().trim().length() > 0
                    && this.adv.getAdvurl() != null
                    && this.adv.getAdvurl().trim().length() > 0
                    || this.adv.getViewflag() > 1) {
                // && binds tighter than ||, so a viewflag above 1 publishes the ad even with empty
                // content or URL. A viewflag of 0 never publishes it. this.adv is never replaced, so
                // every adv element writes into the same object.
                Advertisement.inst = this.adv;
            }
        } else if ("cname".equalsIgnoreCase(localName)
                || "cname2".equalsIgnoreCase(localName)) {
            // cname or cname2, like the url elements, fill the most recently opened Title; before
            // any maincategory tag they go to the constructor's Title, which is never added to fa.
            this.title.setCategoryname(this.content);
        } else if ("url".equalsIgnoreCase(localName)
                || "url2".equalsIgnoreCase(localName)) {
            this.title.setUrl(this.content);
        } else if ("url3".equalsIgnoreCase(localName)) {
            this.title.setUrl3(this.content);
        } else if ("videoid".equalsIgnoreCase(localName)) {
            // videoid, title and description fill the video, not the Title; the Title takes only
            // cname, url and url3 text.
            this.video.setVideoid(this.content);
        } else if ("title".equalsIgnoreCase(localName)) {
            this.video.setName(this.content);
        } else if ("description".equalsIgnoreCase(localName)) {
            this.video.setDesc(this.content);
        } else if ("picurl".equalsIgnoreCase(localName)) {
            this.video.setPicUrl(this.content);
        } else if ("downloadurl".equalsIgnoreCase(localName)
                && "h.263".equalsIgnoreCase(format)) {
            // Routing uses both the name and the format. A downloadurl with format "H.264" goes to
            // setDownloadurl264 because the comparison ignores case, while one with format
            // "h.264:sm" matches no branch and is discarded.
            this.video.setDownloadurl263(this.content);
        } else if ("downloadurl".equalsIgnoreCase(localName)
                && "h.264".equalsIgnoreCase(format)) {
            this.video.setDownloadurl264(this.content);
        } else if ("playurl".equalsIgnoreCase(localName)
                && "h.263".equalsIgnoreCase(format)) {
            this.video.setPlayurl263(this.content);
        } else if ("playurl".equalsIgnoreCase(localName)
                && "h.264".equalsIgnoreCase(format)) {
            this.video.setPlayurl264(this.content);
        }
        else if ("playurl".equalsIgnoreCase(localName)
                && "h.264:sm".equalsIgnoreCase(format)) {
            // These three play URLs are stored but are not part of the keep test at the closing
            // video tag.
            this.video.setPlayurl_mp4_sm(this.content);
        } else if ("playurl".equalsIgnoreCase(localName)
                && "h.264:httplivestream".equalsIgnoreCase(format)) {
            this.video.setPlayurl_mp4_hd(this.content);
        } else if ("playurl".equalsIgnoreCase(localName)
                && "h.264:httpstream".equalsIgnoreCase(format)) {
            this.video.setPlayurl_mp4_qv(this.content);
        } else if ("length".equalsIgnoreCase(localName)) {
            this.video.setLength(this.content);
        } else if ("lasttime".equalsIgnoreCase(localName)) {
            this.video.setUploaddate(this.content);
        } else if ("filesize".equalsIgnoreCase(localName)) {
            this.video.setSize(this.content);
        } else if ("owner".equalsIgnoreCase(localName)) {
            this.video.setOwner(this.content);
        } else if ("billing".equalsIgnoreCase(localName)) {
            this.video.setBilling(this.content);
        } else if ("joyMoney".equalsIgnoreCase(localName)) {
            // Empty or non-numeric text leaves joyMoney unset (null).
            try {
                this.video.setJoyMoney(Integer.parseInt(this.content));
            } catch (NumberFormatException e) {
            }
        } else if ("paySpot".equalsIgnoreCase(localName)) {
            this.video.setPaySpot(this.content);
        } else if ("pv".equalsIgnoreCase(localName)) {
            this.video.setPv(this.content);
        } else if ("video".equalsIgnoreCase(localName)) {
            // 如果关键信息为空的话就不放入结果中
            if (this.video.getVideoid() != null
                    && this.video.getVideoid().trim().length() > 0
                    && this.video.getName() != null
                    && this.video.getName().trim().length() > 0
                    && this.video.getDesc() != null
                    && this.video.getDesc().trim().length() > 0
                    && this.video.getPicUrl() != null
                    && this.video.getPicUrl().trim().length() > 0
                    && this.video.getDownloadurl263() != null
                    && this.video.getDownloadurl263().trim().length() > 0
                    && this.video.getDownloadurl264() != null
                    && this.video.getDownloadurl264().trim().length() > 0
                    && this.video.getPlayurl263() != null
                    && this.video.getPlayurl263().trim().length() > 0
                    && this.video.getPlayurl264() != null
                    && this.video.getPlayurl264().trim().length() > 0
                    && this.video.getLength() != null
                    && this.video.getLength().trim().length() > 0
                    && this.video.getSize() != null
                    && this.video.getSize().trim().length() > 0
                    && this.video.getOwner() != null
                    && this.video.getOwner().trim().length() > 0
                    && this.video.getBilling() != null
                    && this.video.getBilling().trim().length() > 0
                    && this.video.getPv() != null
                    && this.video.getPv().trim().length() > 0) {
                // A kept video keeps its joyMoney only when paySpot is "all" or "mobile", in any
                // case; any other value, or no paySpot, sets it to 0. For example, paySpot
                // "Mobile" with joyMoney 5 stays 5, and paySpot "pc" becomes 0.
                if (this.video.getPaySpot() != null) {
                    if (!(this.video.getPaySpot().equalsIgnoreCase("all") || this.video
                            .getPaySpot().equalsIgnoreCase("mobile"))) {
                        this.video.setJoyMoney(0);
                    }
                } else {
                    this.video.setJoyMoney(0);
                }

                // Reached only when all thirteen checked fields are non-null and non-blank after
                // trimming; the upload date, paySpot and joyMoney are not required.
                this.fa.getArrayList().add(video);

            }

            // Replacing the object here, also for rejected videos, keeps one video's fields from
            // carrying into the next.
            this.video = new Video();
        }
        // 推荐
        else if ("tuijian".equalsIgnoreCase(localName)) {
            fa.getRecommendInfo().add(recommend);
            this.recommend = new Category();
        } else if ("tuijiandatu".equalsIgnoreCase(localName)) {
            recommend.setAltIcon(this.content);
        } else if ("tuijianxiaotu".equalsIgnoreCase(localName)) {
            recommend.setRegularIcon(this.content);
        } else if ("tuijianurl".equalsIgnoreCase(localName)) {
            recommend.setUrl(this.content);
        } else if ("tuijianurl2".equalsIgnoreCase(localName)) {
            recommend.setUrl2(this.content);
        } else if ("tuijianicon".equalsIgnoreCase(localName)) {
            recommend.setRecommdicon(this.content);
        } else if ("tuijiancolumcomment".equalsIgnoreCase(localName)) {
            recommend.setThumbnail(this.content);
        } else if ("tuijianID".equals(localName)) {
            // tuijianID and tuijian_title compare case-sensitively, unlike the other names, so a
            // tag spelled "tuijianid" is ignored.
            recommend.setCategoryid(this.content);
        } else if ("tuijian_title".equals(localName)) {
            recommend.setTitle(this.content);
        }
        // This second chain runs after the first one for every end tag; none of its names appear
        // in the first chain, so each element updates at most one object.
        if ("categoryid".equalsIgnoreCase(localName)) {
            category.setCategoryid(this.content);
        } else if ("icon".equalsIgnoreCase(localName)) {
            category.setRegularIcon(this.content);
            // An icon element fills both the regular icon and the icon, and a later icon element
            // overwrites both.
            category.setIcon(this.content);
        } else if ("iconfocusnew".equalsIgnoreCase(localName)) {
            category.setAltIcon(this.content);
        } else if ("columcomment".equalsIgnoreCase(localName)) {
            category.setThumbnail(this.content);
        } else if ("caption".equalsIgnoreCase(localName)) {
            category.setTitle(this.content);
        } else if ("showno".equalsIgnoreCase(localName)) {
            // Double.valueOf parses text such as "3" or "1.5"; null text throws
            // NullPointerException and empty text throws NumberFormatException.
            category.setShowno(Double.valueOf(this.content));
        } else if ("categorytype".equalsIgnoreCase(localName)) {
            category.setCategorytype(this.content);
        } else if ("parentid".equalsIgnoreCase(localName)) {
            category.setParentid(this.content);
        } else if ("categoryurl".equalsIgnoreCase(localName)) {
            // categoryurl sets the category's url; the plain url element belongs to the Title
            // instead.
            category.setUrl(this.content);
        } else if ("categoryurl2".equalsIgnoreCase(localName)) {
            category.setCategoryurl2(this.content);
        } else if ("icon".equalsIgnoreCase(localName)) {
            category.setIcon(this.content);
        } else if ("category".equalsIgnoreCase(localName)) {
            // The category joins the same list as the Titles and Videos.
            fa.getArrayList().add(category);
            category = new Category();
        } else if ("maincategory2".equalsIgnoreCase(localName)
                || "maincategory".equalsIgnoreCase(localName)) {
            // Holds the name as written in the document, e.g. "maincategory2", of the last section
            // closed; it stays null until one closes.
            this.parentnode = localName;
        }

        // Since only end tags clear the buffer, whitespace between tags flows into the next
        // element's text and is trimmed away there.
        this.content = null;
    }

}
