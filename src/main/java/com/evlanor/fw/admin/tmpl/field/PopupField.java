/*
 * Renders a text input and a search button inside a popupSel div; both call clickOpenPopup with
 * the field id. In grids, the cell class gains manualCellEdit.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class PopupField extends AbstractField  {

	@Override
	public String getGridCellClass(Map item){
		// For example, PARAM_ID deptCd gives deptCd manualCellEdit.
		String c = super.getGridCellClass(item);
		c+=" manualCellEdit";
		return c;
	}
	
	
	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop) {
		 StringBuffer sb = new StringBuffer();
		   sb.append("<div class='popupSel'>\n");
		   
		   sb.append("<p:inputText  ");
		   // Uses the base attributes only, so no maxlength or number handlers.
		   super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
		   // Enter (keyCode 13) opens the popup and returns false so the key press is not
		   // processed further.
		   sb.append(" onkeypress=\"if (event.keyCode == 13) { clickOpenPopup(this, '"+id+"');return false; }\" ");
		   sb.append(" />");
		   
		   sb.append("<p:button  global=\"false\" "
		   		+ "   onclick=\"clickOpenPopup(this, '"+id+"');return false;\" icon=\"ui-icon-search\" />");
		   
		   sb.append("</div>\n");
		  
		return sb.toString();
	}

}
