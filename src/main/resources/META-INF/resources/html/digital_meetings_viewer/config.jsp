<%@ include file="/html/config.jspf" %>
