<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.sa.customercare.util.PortletWindowIDUtil" %><%
    // The customer-care view: the search form (calls the search servlet, shows its rows) and a
    // report link per row (from the report launch servlet). In a portlet window the element ids
    // carry the window id, so that two windows on one page do not clash.
    String windowId = PortletWindowIDUtil.getWindowID(request);
    String ns = "cc_" + windowId.replaceAll("[^A-Za-z0-9_]", "_") + "_";
    String base = request.getContextPath();
%><div id="<%= ns %>view" class="customerCare" data-window="<%= windowId %>">
<h2>Customer search</h2>
<form id="<%= ns %>form" onsubmit="return false;">
  <label>Name <input name="Customer_Name"></label>
  <label>Account <input name="Customer_Account"></label>
  <label>Phone <input name="Customer_Phone"></label>
  <label>BRN <input name="Customer_BRN"></label>
  <label>ID <input name="Customer_ID"></label>
  <label><input type="checkbox" name="Search_Exact"> exact match</label>
  <label><input type="checkbox" name="Search_Case"> match case</label>
  <br>
  <label>Report server <input name="serverHost" value="localhost"></label>
  <label>port <input name="serverPort" value="9300" size="5"></label>
  <button id="<%= ns %>search" type="button">Search</button>
</form>
<p id="<%= ns %>status"></p>
<table id="<%= ns %>rows" border="1" cellpadding="3">
  <tr><th>Name</th><th>Phone</th><th>Address</th><th>Account</th><th>IMSI</th><th>BRN</th><th>ID</th><th>Service</th><th>Report</th></tr>
</table>
<p>Window: <span id="<%= ns %>window"><%= windowId %></span></p>
<script>
(function () {
  var ns = "<%= ns %>", base = "<%= base %>";
  var form = document.getElementById(ns + "form"), table = document.getElementById(ns + "rows");
  var status = document.getElementById(ns + "status");
  function field(name) { return form.elements[name]; }
  function query(pairs) {
    return Object.keys(pairs).map(function (k) { return encodeURIComponent(k) + "=" + encodeURIComponent(pairs[k]); }).join("&");
  }
  // GET url; ok(text) on success, fail(message) otherwise
  function get(url, ok, fail) {
    var xhr = new XMLHttpRequest();
    xhr.open("GET", url);
    xhr.onload = function () {
      if (xhr.status === 200) ok(xhr.responseText); else fail(xhr.responseText.replace(/<[^>]*>/g, " ").replace(/\s+/g, " ").trim() || ("error " + xhr.status));
    };
    xhr.onerror = function () { fail("request failed"); };
    xhr.send();
  }
  function cell(row, text) { row.insertCell(-1).textContent = text == null ? "" : text; }
  function report(c, target) {
    var pairs = { serverHost: field("serverHost").value, serverPort: field("serverPort").value, imsi: c.Customer_IMSI,
      address: c.Customer_Addr || "", name: c.Customer_Name || "", phone: c.Customer_Phone || "",
      account: c.Customer_Account || "", brn: c.Customer_BRN || "", id: c.Customer_ID || "" };
    get(base + "/report?" + query(pairs), function (url) {
      target.textContent = ""; var a = document.createElement("a"); a.href = url.trim(); a.textContent = "open report"; target.appendChild(a);
    }, function (message) { target.textContent = "report refused: " + message; });
  }
  function search() {
    var pairs = {};
    ["Customer_Name", "Customer_Account", "Customer_Phone", "Customer_BRN", "Customer_ID"].forEach(function (n) { pairs[n] = field(n).value; });
    pairs.Search_Exact = field("Search_Exact").checked; pairs.Search_Case = field("Search_Case").checked;
    status.textContent = "Searching...";
    while (table.rows.length > 1) table.deleteRow(1);
    get(base + "/search?" + query(pairs), function (text) {
      var customers = JSON.parse(text);
      customers.forEach(function (c) {
        var row = table.insertRow(-1);
        [c.Customer_Name, c.Customer_Phone, c.Customer_Addr, c.Customer_Account, c.Customer_IMSI, c.Customer_BRN, c.Customer_ID, c.Customer_Service].forEach(function (v) { cell(row, v); });
        var link = row.insertCell(-1), button = document.createElement("button");
        button.type = "button"; button.textContent = "Report"; button.onclick = function () { report(c, link); };
        link.appendChild(button);
      });
      status.textContent = customers.length + " customer(s)";
    }, function (message) { status.textContent = message; });
  }
  document.getElementById(ns + "search").onclick = search;
  var preset = new URLSearchParams(location.search).get("Customer_Name");
  if (preset !== null) { field("Customer_Name").value = preset; search(); }
})();
</script>
</div>
