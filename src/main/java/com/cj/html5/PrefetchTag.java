package com.cj.html5;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * PrefetchTag is a custom tag for performing HTML5 prefetching.
 * PrefetchTag creates <tt>link</tt> elements for the following
 * rendering hints:
 * <ul>
 * <li>rel="prefetch"</li>
 * <li>rel="prerender"</li>
 * </ul>
 * Both hints are always rendered together.
 * 
 * <p>Example of use:
 * 
 * <pre>
 * 
 * Put the taglib declaration into your JSP page, using the prefix <tt>html5</tt>.
 * 
 * 
 * Similar to "prefetch" HTML5 element, this JSP tag helps user agent
 * to download resources that will be used by the client application
 * after main page it is downloaded.
 * 
 * </p>
 * <p>Examples:<br>
 *  <tt>&lt;html5:prefetch&gt;catalog.html&lt;/html5:prefetch&gt;</tt></br>
 *  <tt>&lt;html5:prefetch url="index.html"/&gt;</tt></br>
 *  <tt>&lt;html5:prefetch cond="${myCondition}" url="prefetch-part1.html" /&gt;</tt>
 * </p>
 * 
 */
public class PrefetchTag extends BodyTagSupport {

	private String sBody = null;
	private String url = null;           // url
	private boolean cond = true;         // condition

	public void setUrl(String anUrl) {
		this.url = anUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setCond(boolean aCond) {
		this.cond = aCond;
	}

	public boolean getCond() {
		return cond;
	}

	@Override
	public int doAfterBody() throws JspException {
		BodyContent b = getBodyContent();
		if(b == null) {
			sBody = "";
		} else {
			// Body content:
			sBody = b.getString();
			// Clearing keeps the raw body text out of the page; only the generated link elements
			// are written.
			b.clearBody();
		}
		// Whitespace around a body URL, such as newlines in a multi-line tag, is stripped before
		// it becomes the href.
		sBody = sBody.trim();
		return BodyTagSupport.SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {

		// URL to prefetch:
		if(this.url == null) {
			// Try body contents:
			this.url = sBody;
		}


		// A false condition writes nothing and skips the URL check below, so an absent URL is not
		// an error then.
		if(!this.cond) {
			dropData();
			return BodyTagSupport.EVAL_PAGE;
		}

		// Null only when there is no url attribute and doAfterBody never ran.
		if(this.url == null) throw new JspException("Prefetch tag: could not get URL");


		// Escaped so that a quote or markup in the URL stays inside the href attribute.
		String href = this.url.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;");
		String str = "\n<link rel=\"prefetch\" href=\"" + href + "\">" +
		"\n<link rel=\"prerender\" href=\"" + href + "\">" + "\n";
		try {
			pageContext.getOut().write(str);
		} catch(Exception ex) {
			throw new JspException("Prefetch tag: could not write data");
		}

		dropData();

		return BodyTagSupport.EVAL_PAGE;

	}

	@Override
	public void release() {
		dropData();
	}

	/**
	 * Restores defaults so a reused handler does not keep an earlier URL or condition.
	 */
	private void dropData() {
		this.url = null;
		this.cond = true;
		sBody = null;
	}


}
