/*
 * The root object XStream builds from the lawyer list XML: one header followed by the layer
 * entries.
 */
package com.vallelor.ms.adapter;

import java.util.ArrayList;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

/**
 * XStream root of the old lawyer list (book/newarealist.aspx):
 * <layers><header><pageCount>3</pageCount><totalCount>25</totalCount></header>
 * <layer><id>..</id><name>..</name><address>..</address><locate>.._lat-lon_vip1</locate>
 * <phoneNo>..</phoneNo><goodMark>..</goodMark><commentNum>..</commentNum><imageUrl>..</imageUrl></layer>
 * ...</layers>
 */
@XStreamAlias("layers")
public class LayerListBean {
	private LayerHeadBean header;
	/**
	 * An implicit collection: layer elements sit directly under layers with no wrapping element,
	 * and each becomes one LayerBean here.
	 */
	@XStreamImplicit(itemFieldName = "layer")
	private ArrayList<LayerBean> arrayList;

	public LayerHeadBean getHeader() {
		return header;
	}
	public ArrayList<LayerBean> getArrayList() {
		return arrayList;
	}
}
