/*
 * Reads payment details into one JoyPayInfo: userid text goes to paidId and money text to Money,
 * both as trimmed strings with no parsing. Repeated elements overwrite earlier values, so the last
 * one wins, and absent elements leave those fields as the JoyPayInfo constructor set them.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.JoyPayInfo;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于解析Info节点的返回数据
 */
public class InformationHandler extends DefaultHandler {
    protected String content;
    public JoyPayInfo infor;

    public InformationHandler() {
        super();
        this.infor = new JoyPayInfo();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String s = new String(ch, start, length);
        if (!s.equals("\n")) {
            if (content != null) {
                content += s;
            } else {
                content = s;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (this.content != null) {
            this.content = content.trim();
        }

        if ("userid".equalsIgnoreCase(localName)) {
            this.infor.paidId = this.content;
        } else if ("money".equalsIgnoreCase(localName)) {
            // Money is kept as text, e.g. "10.00" is stored unchanged.
            this.infor.Money = this.content;
        }

        this.content = null;
    }
}
