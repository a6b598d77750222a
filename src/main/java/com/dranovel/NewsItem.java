/*
 * Holds the six strings exactly as they were passed to the constructor, without checks.
 */
package com.dranovel;

/**
 * One record of the news list: id, title, release date, summary, link (a PDF file name or "") and
 * HTML body.
 */
public class NewsItem {

	String id;
	String title;
	String releaseDate;
	String summary;
	String link;
	String html;
	
	public String getTitle(){
		return title;
	}
	
	public String getReleaseDate(){
		return releaseDate;
	}
	
	public String getLink(){
		return link;
	}
	
	public String getHtml(){
		return html;
	}
	
	/**
	 * id and summary have no getter, so only code in this package can read them, through the
	 * fields.
	 */
	public NewsItem(String id, String title, String releaseDate, String summary, String link, String html) {
		this.id = id;
		this.title = title;
		this.releaseDate = releaseDate;
		this.summary = summary;
		this.link = link;
		this.html = html;
	}
}
