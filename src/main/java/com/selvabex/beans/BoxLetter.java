/*
 * Holds one mailbox letter. The id and the letter text are set once in the constructor, while the
 * reply and the status have setters and can change on the same object afterwards.
 */
package com.selvabex.beans;

/**
 * A letter in the principal's mailbox with the principal's reply. status "1" published, "0" forbidden.
 */
public class BoxLetter {
	private String id;
	private String words_content;
	private String reply_content;
	private String status;

	public BoxLetter(String id, String words_content, String reply_content, String status) {
		this.id = id;
		this.words_content = words_content;
		this.reply_content = reply_content;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getWords_content() {
		return words_content;
	}

	public String getReply_content() {
		return reply_content;
	}

	/**
	 * Takes the text as given, including null or empty, with no trimming.
	 */
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
