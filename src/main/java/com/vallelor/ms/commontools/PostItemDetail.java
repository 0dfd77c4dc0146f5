/*
 * Serializable holder for one forum post's detail: ids, title, author, date, counts, status flags,
 * plus lists of content parts, replies and related replies. Fields start at 0, "" or empty lists,
 * so a freshly built object can be read before it is filled, except attribute, which stays null
 * until setAttribute. Locked, sticky, essence and origin are stored as the raw ints given and read
 * back as booleans that are true only for exactly 1. Serialization succeeds only if
 * PostConnectSource and the list element types are serializable too.
 */
package com.vallelor.ms.commontools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表-详情
 */
public class PostItemDetail implements Serializable {
	private int postID = 0;
	private String title = "";
	/**
	 * A plain boolean kept apart from the int isSticky flag; the two are set independently.
	 */
	private boolean is_top;
	private int postRepliesItemNum = 0;
	private String authorName = "";
	private int authorID = 0;
	private String publishDate = "";
	private int viewCount = 0;
	private int postCount = 0;
	/**
	 * Null until setAttribute runs, so getAttribute can return null.
	 */
	private PostConnectSource attribute = null;
	/**
	 * Raw ints from the caller; the matching getters map only 1 to true, so 2 or -1 read as false.
	 */
	private int isLocked;
	private int isSticky;
	private int isEssence;
	/**
	 * Unlike the neighbouring flags, returned as the raw int.
	 */
	private int essenceLevel;
	private int isOrigin;
	/**
	 * Returned as the raw int with no boolean mapping.
	 */
	private int isSolve = 0;

	public int getIsSolve() {
		return isSolve;
	}

	public void setIsSolve(int isSolve) {
		this.isSolve = isSolve;
	}

	/**
	 * Starts empty so getConList never returns null unless setConList is handed null.
	 */
	private List<PostsContentEntity> conList = new ArrayList<PostsContentEntity>();
	/**
	 * Starts empty like the list above, with the same null rule for its setter.
	 */
	private List<RepliesItemEntity> repliesItemList = new ArrayList<RepliesItemEntity>();
	private List<RelatedReplies> relatedRepliesList = new ArrayList<RelatedReplies>();

	public PostItemDetail() {
		super();
	}

	public void setPostID(int PostID) {
		this.postID = PostID;
	}

	public int getPostID() {
		return this.postID;
	}

	public void setTitle(String Title) {
		this.title = Title;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isIs_top() {
		return is_top;
	}

	public void setIs_top(boolean is_top) {
		this.is_top = is_top;
	}

	public int getPostRepliesItemNum() {
		return postRepliesItemNum;
	}

	public void setPostRepliesItemNum(int postRepliesItemNum) {
		this.postRepliesItemNum = postRepliesItemNum;
	}

	public void setAuthorName(String AuthorName) {
		this.authorName = AuthorName;
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public void setAuthorID(int AuthorID) {
		this.authorID = AuthorID;
	}

	public int getAuthorID() {
		return this.authorID;
	}

	public void setPublishDate(String PublishDate) {
		this.publishDate = PublishDate;
	}

	public String getPublishDate() {
		return this.publishDate;
	}

	public void setViewCount(int ViewCount) {
		this.viewCount = ViewCount;
	}

	public int getViewCount() {
		return this.viewCount;
	}

	public void setPostCount(int PostCount) {
		this.postCount = PostCount;
	}

	public int getPostCount() {
		return this.postCount;
	}

	/**
	 * Each call builds a new PostConnectSource from the int, replacing the previous one.
	 */
	public void setAttribute(int Attribute) {
		this.attribute = new PostConnectSource(Attribute);
	}

	public PostConnectSource getAttribute() {
		return this.attribute;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}

	public boolean getIsLocked() {
		// For example, isLocked 1 gives true, while 0 or 2 gives false.
		return isLocked == 1 ? true : false;
	}

	public void setIsSticky(int isSticky) {
		this.isSticky = isSticky;
	}

	public boolean getIsSticky() {
		return isSticky == 1 ? true : false;
	}

	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}

	public boolean getIsEssence() {
		return isEssence == 1 ? true : false;
	}

	public void setEssenceLevel(int essenceLevel) {
		this.essenceLevel = essenceLevel;
	}

	public int getEssenceLevel() {
		return essenceLevel;
	}

	public void setIsOrigin(int isOrigin) {
		this.isOrigin = isOrigin;
	}

	public boolean getIsOrigin() {
		return isOrigin == 1 ? true : false;
	}

	/**
	 * Returns the stored list itself, so callers that add to it change this object.
	 */
	public List<PostsContentEntity> getConList() {
		return conList;
	}

	public List<RepliesItemEntity> getRepliesItemList() {
		return repliesItemList;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up here.
	 */
	public void setRepliesItemList(List<RepliesItemEntity> repliesItemList) {
		this.repliesItemList = repliesItemList;
	}

	/**
	 * Stores the reference too; passing null makes getConList return null.
	 */
	public void setConList(List<PostsContentEntity> conList) {
		this.conList = conList;
	}

	public List<RelatedReplies> getRelatedRepliesList() {
		return relatedRepliesList;
	}

	public void setRelatedRepliesList(List<RelatedReplies> relatedRepliesList) {
		this.relatedRepliesList = relatedRepliesList;
	}

}
