/*
 * Renders an upload control followed by a download button for the stored file. The upload binds to
 * a separate _NEW property. The button reads the stored property and calls downloadFile and
 * getDownloadFile on the fragment's table bean.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class InputFileField extends InputTextField {

	public String getHtml(String id, String dbFieldNm, String beanParam,
			Map prop) {

		// The upload tag comes from the text-field template through the overridden getTag and
		// addCommonAttr; failures become visible error text.
		String result = super.getHtml(id, dbFieldNm, beanParam, prop);

		try {

			result += "<p:spacer />\n";
			result += getOutHtml(false, dbFieldNm, beanParam, prop);
		} catch (Exception e) {
			result += "error!" + e.getMessage();
			e.printStackTrace();
		}

		return result;
	}

	protected String getOutHtml(boolean idInclude, String dbFieldNm, String beanParam, Map prop) {

		String result = "";
		try {
			// fragData must be set by an entry point first; otherwise the exception is caught and
			// error! text is returned.
			String beanName = GenHelper.getInstance().getGenConfig().getJavaView( fragData) + "." + fragData.get("TABLE_NM");
			// rendered hides the button when no file is stored.
			result += "\n<h:commandButton value=\"#{msg.btn_download}\" "+
						" rendered=\"#{"+ beanParam+"."+dbFieldNm + " != null}\" "+
						" actionListener=\"#{" + beanName + ".downloadFile('" + dbFieldNm + "')}\" "+
						" >\n";
			
			result +="<p:fileDownload value=\"#{" + beanName + ".getDownloadFile('" + dbFieldNm + "')}\" />";
			result += "</h:commandButton>\n";

		} catch (Exception e) {
			result += "error!" + e.getMessage();
			e.printStackTrace();
		}

		return result;
	}

	

	@Override
	protected String getTag() {
		return "p:fileUpload";
	}

	@Override
	protected void addCommonAttr(StringBuffer sb , String id, String dbFieldNm, String beanParam, Map prop){
		// Binding to DB_FIELD_NM plus _NEW keeps the upload apart from the stored value that the
		// download button checks.
		super.addCommonAttr(sb, id,dbFieldNm+"_NEW", beanParam, prop);
	
		sb.append("  mode=\"simple\" ");
		if ( prop.get("INPUT_PROP") != null && !"".equals(prop.get("INPUT_PROP"))){
			// For example, INPUT_PROP pdf|png gives /(\.|\/)(pdf|png)$/.
			sb.append(" allowTypes=\"/(\\.|\\/)("+prop.get("INPUT_PROP")+")$/\" ");
		}

	}

}
