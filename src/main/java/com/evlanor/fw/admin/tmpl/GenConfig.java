package com.evlanor.fw.admin.tmpl;

import java.util.Map;
import java.util.Properties;

/** 
 * 프로그램 생성기마다 메시지, 클래스명 등을 특별하게 지정할 필요가 있을 경우 
 * 환경 설정성 클래스로 이 클래스를 참조한다. 
 */
public class GenConfig {
	/**
	 * Nothing in this class loads prop, so getVars returns the key itself unless prop is filled
	 * elsewhere.
	 */
	Properties prop = new Properties();
	
	public String getMLPrefix(Map map) {
		return "msg." + getMsgPrefix(map);
	}

	/**
	 * 팝업 화면 메시지 prefix 생성
	 * @param map
	 * @return
	 */
	public String getMLPrefix1(Map map) {
		// Any non-null FOR_POPUP value selects the popup prefix.
		if (map.get("FOR_POPUP") != null) {
			return "msg." + getPopupMsgPrefix(map);	// popup은 popup_메시지 prefix 
		} else {
			return "msg." + getMsgPrefix(map);
		}
	}
	
	public String getMLDescPrefix(Map map) {
		return "msg." + getMsgDescPrefix(map);
	}

	public String getMLPopupPrefix(Map map) {
		return "msg." + getPopupMsgPrefix(map);
	}

	public String getMLPopupDescPrefix(Map map) {
		return "msg." + getPopupMsgDescPrefix(map);
	}

	
	public String getMsgDescPrefix(Map map) {
		return "desc_"+map.get("PAGE_ID")+"_";
	}
	
	public String getPopupMsgPrefix(Map map) {
		// POPUP_ID "01" gives "p01_".
		return "p"+map.get("POPUP_ID")+"_";
	}

	public String getPopupMsgDescPrefix(Map map) {
		return "desc_"+map.get("POPUP_ID")+"_";
	}

	/**
	 * 화면 메시지 prefix
	 * @param map
	 * @return
	 */
	public String getMsgPrefix(Map map) {
		// PAGE_ID "order" gives "order_"; a missing PAGE_ID gives "null_".
		return map.get("PAGE_ID")+"_";
	}	
	
	/**
	 * 입력한 테이블명에 해당하는 테이블과 연관된 bean의 이름을 가져옴.
	 * 
	 * @param map
	 * @param tableNm
	 * @return
	 */
	public String getJavaBeanInXHTML(Map map, String tableNm) {
		return getJavaView(map)+"."+getBeanPropName(tableNm);
	}
	
	public String getJavaView(Map map) {
		// Lowers the first letter: "OrderList" gives "orderListView". An empty PAGE_ID throws.
		String sPageId = ((String)map.get("PAGE_ID")).substring(0,1).toLowerCase()+ ((String)map.get("PAGE_ID")).substring(1);
		return sPageId + "View";
	}
	/**
	 * 자바 파일 이름만 만들어 준다. 확장자 및 path 미포함. 
	 * 
	 * @param map
	 * @return
	 */
	public String getJavaServiceFileName(Map map) {
		return map.get("JAVA_FILE_NM_PREFIX")+"Service";
	}
	public String getJavaViewFileName(Map map) {
		return map.get("JAVA_FILE_NM_PREFIX")+"View";
	}
	public String getMapperFileName(Map map) {
		return map.get("JAVA_FILE_NM_PREFIX")+"Mapper";
	}

	public String getJavaDAO(Map map) {
		return map.get("TABLE_NM") +"Dao";
	}
	
	public String getBeanRowStr(Map map, String id) {
		return getJavaView(map)+"."+id+".selRow";
	}
	
	public String getBeanSearchParamStr(Map map) {
		// A page counts as popup when PAGE_ID equals the fixed "popupPagingList".
		if (getPopupPageId(map).equals(map.get("PAGE_ID"))) { // popup 페이지 여부 체크
			return getJavaView(map)+".POPUP.searchParam";
		} else {
			return getJavaView(map)+"."+getBeanPropName((String)map.get("TABLE_NM"))+".searchParam";
		}
		
	}
	
	public String getVars(String key) {
		String id = prop.getProperty(key);
		if (id==null) {
			return key;
		} else {
			return id;
		}
	}

	public String getDatePattern() {
		return "yyyy-MM-dd";
	}

	public String getMessageFileName(Map map) {
		// PKG_NM "a.b.c" gives "/src/main/java/a/b/c/message".
		return getMsgPathPrefix() + ((String)map.get("PKG_NM")).replaceAll("\\.", "/") + "/message";
	}
	
	public String getMessageClassNm(Map map) {
		return map.get("PKG_NM") +".message";
	}	
	
	/**
	 * 언어 정보 가져오기. property에 message.lang 정의. 없을 경우는 ko로 대체됨.
	 * 
	 * @return
	 */
	public String[] getLangs() {
		try {
			return GenHelper.getInstance().getProp("message.lang", "ko").split(",");
		} catch (Exception e) {
			return new String[]{"ko"};
		}
	}

	
	/**
	 * Without PRGM_PATH, the first two package segments are dropped: "com.x.y.z" gives
	 * "/src/main/webapp/y/z/". With PRGM_PATH, its directory part is used, and a path without "/"
	 * throws.
	 */
	public String getWebDir(Map map) {
		String t = (String)map.get("PRGM_PATH");
		if(t == null){
			t = (String) map.get("PKG_NM");
			int pos = t.indexOf(".");
			int pos1 = t.indexOf(".", pos + 1);
			
			t = t.substring(pos1+1).replaceAll("\\.", "/");
		}else{
			t = t.substring(0, t.lastIndexOf("/"));
		}
		return getWebAppPathPrefix() + t + "/";
	}
	
	
	public String getWebMainFileName(Map map) {
		String t = (String)map.get("PRGM_PATH");
		// "a/b/list.xhtml" gives "list.xhtml"; without "/" the whole value is returned.
		int pos = t.lastIndexOf("/");
		return t.substring(pos+1);
	}
	
	public String getWebFragFileName(Map map) {
		return map.get("PAGE_ID")+"_"+map.get("FRAG_ID")+".xhtml";
	}
	
	public String getPopupFilePath(Map map) {
		return getWebAppPathPrefix()+map.get("POPUP_PATH");
	}
	
	public String getSQLBasePath(Map map) {
		return getMapperPathPrefix() + ((String)map.get("PKG_NM")).replaceAll("\\.", "/") + "/";
	}	
	
	public String getJavaBasePath(Map map) {
		return getJavaPathPrefix() + ((String)map.get("PKG_NM")).replaceAll("\\.", "/") + "/";
	}

	
	// SQL에서 쓰는 이름과 동일한 namespace를 사용
	public String getSQLNamespace(Map map) {
		return (String)map.get("PKG_NM");
	}	
	
	public String getPopupMapperFileName(Map page) {
		return getPopupMapperPathPrefix() + "Popup" + page.get("POPUP_ID") +"Mapper";
	}	

	
	/**
	 * 팝업 Mapper 파일이 있는 base path. property path.popupMapper_prefix로 변경할 수 있음.
	 *  
	 * @return
	 */
	public String getPopupMapperPathPrefix() {
		return GenHelper.getInstance().getProp("path.popupMapper_prefix","/src/main/java/com/sebang/sis/popup/");
	}

	public String getJavaPathPrefix() {
		return "/src/main/java/";
	}

	public String getWebAppPathPrefix() {
		return "/src/main/webapp/";
	}	
	
	public String getMapperPathPrefix() {
		return "/src/main/java/";
	}	
	
	public String getMsgPathPrefix() {
		return "/src/main/java/";
	}	

	/**
	 * 팝업 페이지의 sub 페이지 아이디를 가져옴
	 * 
	 * @param map
	 * @return
	 */
	public String getPopupPageId(Map map) {
		return "popupPagingList";
	}
	
	/**
	 * 이름을 Bean 속성명으로 바꾼다.
	 * 
	 * @param prop
	 * @return
	 */
	public String getBeanPropName(String prop) {
		// "T_USER" gives "t_USER"; "USER_T" is unchanged.
		if (prop.indexOf("_")==1) { // _가 두번째일때
			return prop.substring(0,1).toLowerCase()+ prop.substring(1);
		} else {
			return prop;
		}
	}	
	
	/**
	 * 팝업 메시지 파일 경로를 넘겨준다.
	 * @param map
	 * @return
	 */
	public String getPopupMessageFileName(Map map) {
		return getPopupMapperPathPrefix() + "/message/message_"+ map.get("POPUP_ID");
	}	
	
}
