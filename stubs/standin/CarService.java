// Stand-in for the app's car-service web service (configService.asmx at 203.0.113.10:8080):
// the SOAP methods, answered from the Store in the form the app's parsers read.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class CarService {

	private static final String[] CAR_FIELDS = { "OID", "UserID", "CarNumber", "PurchaseDate", "CarBrand",
			"CarModel", "EngineNumber", "VIN", "Mileage", "Insur_phone", "Insur_company", "IsDefault",
			"MaintenanceDate", "Maintenance_cycle" };

	private final Store store;
	private final Random random = new Random();
	/** Pictures the app uploaded, by the name they are served under. */
	final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	CarService(Store store) {
		this.store = store;
	}

	/** Answers one SOAP method: the inner XML of its Result element, or null for an unknown method. */
	synchronized String call(String method, Map<String, String> p) {
		if (method.equals("Login")) {
			Map<String, String> u = store.find("users", "LoginNO", p.get("loginNO"));
			if (u == null || !u.get("Password").equals(p.get("passwrod"))) {
				return t("State", "1") + t("Message", u == null ? "该帐号不存在" : "密码错误");
			}
			Map<String, String> car = defaultCar(u.get("OID"));
			return t("State", "0") + t("OID", u.get("OID")) + t("UserName", u.get("UserName"))
					+ t("UserImage", u.get("UserImage")) + t("NickName", u.get("NickName"))
					+ t("LimitNO", limitNumbers(0)) + t("IntegerBlance", u.get("Integral"))
					+ t("LoginNO", u.get("LoginNO")) + t("LimitInfo", limitedTomorrow(car) ? "您的车明天限行" : "您的车明天不限")
					+ t("UniqueID", u.get("UniqueID")) + t("IsValid", String.valueOf(car == null));
		}
		if (method.equals("SendMessage")) {
			String phone = p.get("phoneNum");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return t("Code", "手机号码格式不正确") + t("State", "1");
			}
			return t("Code", String.format("%06d", random.nextInt(1000000))) + t("State", "0");
		}
		if (method.equals("Register")) {
			String phone = p.get("phoneNum");
			if (phone == null || !phone.matches("1\\d{10}") || blank(p.get("passWord"))) {
				return result("手机号或密码不正确", "1");
			}
			if (store.find("users", "LoginNO", phone) != null) {
				return result("该手机号已注册", "1");
			}
			Map<String, String> u = row("LoginNO", phone, "Password", p.get("passWord"), "UserName", phone,
					"NickName", "", "UserImage", "", "Integral", "0", "SignDate", "");
			u = store.add("users", u);
			u.put("UniqueID", "U" + u.get("OID"));
			return result("注册成功", "0");
		}
		if (method.equals("UpdateUserPassword")) {
			Map<String, String> u = store.find("users", "LoginNO", p.get("phoneNum"));
			if (u == null) {
				return result("该手机号未注册", "1");
			}
			if (blank(p.get("passWord"))) {
				return result("密码不能为空", "1");
			}
			u.put("Password", p.get("passWord"));
			return result("密码修改成功", "0");
		}
		if (method.equals("UpdateUserNameOrImg")) {
			Map<String, String> u = user(p.get("OID"));
			if (u == null) {
				return result("用户不存在", "1");
			}
			String image = picture(p.get("UserImage"), "user" + u.get("OID"));
			if (image == null) {
				return result("图片格式错误", "1");
			}
			if (!image.isEmpty()) {
				u.put("UserImage", store.setting("ImageBase") + image);
			}
			if (p.get("NickName") != null && !p.get("NickName").isEmpty()) {
				u.put("NickName", p.get("NickName"));
			}
			return result("修改成功", "0");
		}
		if (method.equals("SignUser")) {
			Map<String, String> u = user(p.get("userID"));
			if (u == null) {
				return result("用户不存在", "1");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (today.equals(u.get("SignDate"))) {
				return result("今天已经签到过了", "-4");
			}
			u.put("SignDate", today);
			u.put("Integral", String.valueOf(Integer.parseInt(u.get("Integral")) + 10));
			return result("签到成功，积分加10", "0");
		}
		if (method.equals("Scratch")) {
			if (user(p.get("OID")) == null) {
				return t("Litre", "0") + t("State", "1");
			}
			return t("Litre", String.valueOf(1 + random.nextInt(10))) + t("State", "0");
		}
		if (method.equals("GetUserAddress")) {
			StringBuilder s = new StringBuilder();
			for (Map<String, String> a : store.all("addresses", "UserID", p.get("userID"))) {
				s.append(n("Address", t("State", "0") + fields(a, "OID", "UserID", "Accepter", "Area", "Street",
						"UserAddress", "PostCode", "Phone", "IsDefault")));
			}
			return s.toString();
		}
		if (method.equals("AddUserAddress")) {
			String userId = p.get("userID");
			if (user(userId) == null) {
				return result("用户不存在", "1");
			}
			boolean first = store.all("addresses", "UserID", userId).isEmpty();
			Map<String, String> a = store.add("addresses", row("UserID", userId, "Accepter", p.get("name"), "Area",
					p.get("area"), "Street", p.get("street"), "UserAddress", p.get("userAddress"), "PostCode",
					p.get("postCode"), "Phone", p.get("phoneNum"), "IsDefault", "false"));
			if (first || "true".equals(p.get("IsDefault"))) {
				makeDefault("addresses", a);
			}
			return result("添加成功", "0");
		}
		if (method.equals("updateUserAddress")) {
			Map<String, String> a = store.find("addresses", "OID", p.get("OID"));
			if (a == null) {
				return result("地址不存在", "1");
			}
			a.putAll(row("Accepter", p.get("name"), "Area", p.get("area"), "Street", p.get("street"), "UserAddress",
					p.get("userAddress"), "PostCode", p.get("postCode"), "Phone", p.get("phoneNum")));
			return result("修改成功", "0");
		}
		if (method.equals("DeleteAddress")) {
			return delete("addresses", p.get("oID"), "地址不存在");
		}
		if (method.equals("UpdateAddress") || method.equals("updateUserCarDefault")) {
			String table = method.equals("UpdateAddress") ? "addresses" : "cars";
			Map<String, String> r = store.find(table, "OID", p.get("oID"));
			if (r == null) {
				return result(table.equals("cars") ? "车辆不存在" : "地址不存在", "1");
			}
			if ("true".equals(p.get(table.equals("cars") ? "result" : "state"))) {
				makeDefault(table, r);
			} else {
				r.put("IsDefault", "false");
			}
			return result("设置成功", "0");
		}
		if (method.equals("GetCarType")) {
			StringBuilder s = new StringBuilder();
			if ("0".equals(p.get("OID"))) {
				List<Map<String, String>> brands = new ArrayList<Map<String, String>>(store.rows("brands"));
				Collections.sort(brands, new Comparator<Map<String, String>>() {
					public int compare(Map<String, String> a, Map<String, String> b) {
						return a.get("Letter").compareTo(b.get("Letter"));
					}
				});
				for (Map<String, String> b : brands) {
					s.append(n("CarType", t("OID", b.get("OID")) + t("Name", b.get("Name")) + t("SortDescription", b.get("Letter"))));
				}
			} else {
				Map<String, String> brand = store.find("brands", "OID", p.get("OID"));
				for (Map<String, String> m : store.all("models", "Brand", p.get("OID"))) {
					s.append(n("CarType", t("OID", m.get("OID")) + t("Name", m.get("Name")) + t("SortDescription", brand.get("Name"))));
				}
			}
			return s.toString();
		}
		if (method.equals("GetUserCarList")) {
			StringBuilder s = new StringBuilder();
			for (Map<String, String> c : store.all("cars", "UserID", p.get("userID"))) {
				s.append(n("Car", t("Message", "获取成功") + t("State", "0") + fields(c, CAR_FIELDS)));
			}
			if (s.length() == 0) {
				s.append(n("Car", t("Message", "暂无数据") + t("State", "0") + fields(new LinkedHashMap<String, String>(), CAR_FIELDS)));
			}
			return s.toString();
		}
		if (method.equals("AddUserCarInfo")) {
			String userId = p.get("userid");
			if (user(userId) == null || blank(p.get("carNumber"))) {
				return result(user(userId) == null ? "用户不存在" : "车牌号不能为空", "1");
			}
			Map<String, String> c = row("UserID", userId, "CarNumber", p.get("carNumber"), "CarBrand", p.get("carBrand"),
					"CarModel", p.get("carModel"), "IsDefault", "false");
			for (String f : CAR_FIELDS) {
				if (!c.containsKey(f) && !f.equals("OID")) {
					c.put(f, "");
				}
			}
			c = store.add("cars", c);
			if (defaultCar(userId) == null) {
				makeDefault("cars", c);
			}
			return result("添加成功", "0");
		}
		if (method.equals("updateUserCarInfo")) {
			Map<String, String> c = store.find("cars", "OID", p.get("oid"));
			if (c == null) {
				return result("车辆不存在", "1");
			}
			c.putAll(row("CarBrand", p.get("carBrand"), "CarModel", p.get("carModel"), "CarNumber", p.get("carNumber")));
			return result("修改成功", "0");
		}
		if (method.equals("DeleteUserCar")) {
			return delete("cars", p.get("oID"), "车辆不存在");
		}
		if (method.equals("AddQuestion")) {
			if (user(p.get("UserID")) == null) {
				return result("用户不存在", "1");
			}
			String image = picture(p.get("QuestImage"), "question");
			Map<String, String> type = store.find("types", "OID", p.get("ServiceTypeID"));
			store.add("questions", row("UserID", p.get("UserID"), "Type", p.get("TypeID"), "CreateDate", today(),
					"QuestionTitle", type == null ? "咨询" : type.get("ConstName"), "QuestionContent", p.get("Content"),
					"CarID", p.get("CarID"), "ServiceTypeID", p.get("ServiceTypeID"), "Image", image));
			return result("提交成功", "0");
		}
		if (method.equals("GetQuestionList")) {
			List<String> rows = new ArrayList<String>();
			for (Map<String, String> q : store.all("questions", "UserID", p.get("UserID"))) {
				if (q.get("Type").equals(p.get("Type"))) {
					Map<String, String> car = store.find("cars", "OID", q.get("CarID"));
					rows.add(n("Question", fields(q, "CreateDate", "QuestionTitle", "QuestionContent")
							+ t("CarBrand", car == null ? "" : car.get("CarBrand")) + t("CarModel", car == null ? "" : car.get("CarModel"))));
				}
			}
			return listReply(user(p.get("UserID")) == null ? "用户不存在" : null, rows);
		}
		if (method.equals("GetType")) {
			List<String> rows = new ArrayList<String>();
			if ("服务类别".equals(p.get("GroupName"))) {
				for (Map<String, String> type : store.rows("types")) {
					rows.add(n("Type", fields(type, "OID", "ConstName")));
				}
			}
			return listReply(rows.isEmpty() ? "没有该类别" : null, rows);
		}
		if (method.equals("GetTechList")) {
			String userId = p.get("UserID");
			StringBuilder s = new StringBuilder();
			int count = 0;
			for (Map<String, String> tech : store.rows("techs")) {
				boolean shown = blank(userId) || userId.equals("0") || followed(userId, tech.get("OID"));
				String typeId = p.get("TypeID");
				if (shown && (blank(typeId) || typeId.equals("0") || typeId.equals(tech.get("TypeID")))) {
					Map<String, String> type = store.find("types", "OID", tech.get("TypeID"));
					s.append(n("Tech", fields(tech, "OID", "Name", "Sex") + t("HeadImage", image(tech.get("HeadImage")))
							+ fields(tech, "ShortIntro", "Introduction") + t("ConstName", type == null ? "" : type.get("ConstName"))
							+ fields(tech, "ShopName", "UniqueID")));
					count++;
				}
			}
			return t("Count", String.valueOf(count)) + n("Result", t("State", "0") + t("Message", "获取成功")) + n("List", s.toString());
		}
		if (method.equals("AttentionTech")) {
			String userId = p.get("UserID");
			String techId = p.get("AttentionID");
			if (user(userId) == null || store.find("techs", "OID", techId) == null) {
				return result(user(userId) == null ? "用户不存在" : "技师不存在", "1");
			}
			if (followed(userId, techId)) {
				return result("您已关注该技师", "1");
			}
			store.rows("follows").add(row("UserID", userId, "TechID", techId));
			return result("关注成功", "0");
		}
		if (method.equals("GetUserOrder")) {
			if (user(p.get("UserID")) == null) {
				return n("Order", t("State", "1") + t("Message", "用户不存在"));
			}
			StringBuilder s = new StringBuilder();
			for (Map<String, String> o : store.all("orders", "UserID", p.get("UserID"))) {
				Map<String, String> product = store.find("products", "OID", o.get("ProductID"));
				Map<String, String> shop = store.find("shops", "OID", o.get("ShopID"));
				s.append(n("Order", t("State", "0") + t("Message", "获取成功") + t("ProductID", o.get("ProductID"))
						+ t("ProductName", product.get("ProductName")) + t("MainImage", image(product.get("MainImage")))
						+ t("AddressID", shop.get("Address")) + fields(product, "ProductInfor", "ProductDescription")
						+ t("OrderPassWord", o.get("OrderPassWord")) + t("Integer", product.get("Integral"))
						+ t("IsVirtual", product.get("IsVirtual")) + fields(shop, "ShopName", "ServiceTelephone")));
			}
			return s.toString();
		}
		if (method.equals("GetProductInfor")) {
			List<Map<String, String>> products = store.rows("products");
			int size = Math.max(1, number(p.get("Pagesize"), 10));
			int index = Math.max(0, number(p.get("PageIndex"), 0));
			StringBuilder s = new StringBuilder();
			for (int i = index * size; i < Math.min(products.size(), (index + 1) * size); i++) {
				Map<String, String> pr = products.get(i);
				s.append(n("Product", fields(pr, "OID", "ProductName", "IsVirtual", "EffectiveDate")
						+ t("MainImage", image(pr.get("MainImage"))) + fields(pr, "ProductInfor", "ProductDescription", "Integral")));
			}
			return n("Result", t("Message", "获取成功") + t("State", "0")) + t("PageIndex", String.valueOf(index))
					+ t("Pagesize", String.valueOf(size)) + t("Total", String.valueOf(products.size()))
					+ t("Pages", String.valueOf((products.size() + size - 1) / size)) + n("List", s.toString());
		}
		if (method.equals("AddAccidentRecode")) {
			if (user(p.get("UserID")) == null) {
				return result("用户不存在", "1");
			}
			String point = p.get("Accident_Desc");
			if (point == null || !point.matches("-?\\d+:-?\\d+")) {
				return result("事故位置不正确", "1");
			}
			Map<String, String> a = row("UserID", p.get("UserID"), "CreateDate", today(), "AccidentName", p.get("Accident_name"),
					"AccidentPoint", point, "AccidentAddress", p.get("Accident_Address"));
			for (int i = 1; i <= 4; i++) {
				String image = picture(p.get("image" + i), "accident");
				if (image == null) {
					return result("图片格式错误", "1");
				}
				a.put("Image" + i, image);
			}
			store.add("accidents", a);
			return result("事故记录已保存", "0");
		}
		if (method.equals("GetUserAcci_Record")) {
			List<String> rows = new ArrayList<String>();
			for (Map<String, String> a : store.all("accidents", "UserID", p.get("UserID"))) {
				rows.add(n("Accident", fields(a, "OID", "CreateDate", "AccidentName", "AccidentPoint", "AccidentAddress")
						+ t("Image1", image(a.get("Image1"))) + t("Image2", image(a.get("Image2")))
						+ t("Image3", image(a.get("Image3"))) + t("Image4", image(a.get("Image4")))));
			}
			return listReply(user(p.get("UserID")) == null ? "用户不存在" : null, rows);
		}
		return null;
	}

	// ---- the day's traffic limits

	/** The limited last digits of the day `offset` days from today, e.g. "3和8", or "不限行". */
	String limitNumbers(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		Map<String, String> row = store.find("limits", "Weekday", String.valueOf(weekday));
		return row == null ? "不限行" : row.get("Numbers");
	}

	private boolean limitedTomorrow(Map<String, String> car) {
		if (car == null || car.get("CarNumber").isEmpty()) {
			return false;
		}
		String plate = car.get("CarNumber");
		char last = plate.charAt(plate.length() - 1);
		String digit = Character.isDigit(last) ? String.valueOf(last) : "0";
		for (String n : limitNumbers(1).split("和")) {
			if (n.equals(digit)) {
				return true;
			}
		}
		return false;
	}

	// ---- rows

	private Map<String, String> user(String oid) {
		return store.find("users", "OID", oid);
	}

	private Map<String, String> defaultCar(String userId) {
		for (Map<String, String> c : store.all("cars", "UserID", userId)) {
			if ("true".equals(c.get("IsDefault"))) {
				return c;
			}
		}
		return null;
	}

	private boolean followed(String userId, String techId) {
		for (Map<String, String> f : store.all("follows", "UserID", userId)) {
			if (f.get("TechID").equals(techId)) {
				return true;
			}
		}
		return false;
	}

	/** Makes the row its user's only default one. */
	private void makeDefault(String table, Map<String, String> r) {
		for (Map<String, String> other : store.all(table, "UserID", r.get("UserID"))) {
			other.put("IsDefault", "false");
		}
		r.put("IsDefault", "true");
	}

	/** Deletes a car or an address; when it was the default, the user's first remaining one takes over. */
	private String delete(String table, String oid, String missing) {
		Map<String, String> r = store.find(table, "OID", oid);
		if (r == null) {
			return result(missing, "1");
		}
		store.rows(table).remove(r);
		List<Map<String, String>> left = store.all(table, "UserID", r.get("UserID"));
		if ("true".equals(r.get("IsDefault")) && !left.isEmpty()) {
			makeDefault(table, left.get(0));
		}
		return result("删除成功", "0");
	}

	/** Stores a Base64 picture the app sent; gives its name, "" when none was sent, null when it is not Base64. */
	String picture(String base64, String prefix) {
		if (blank(base64)) {
			return "";
		}
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			String name = prefix + (uploads.size() + 1) + (bytes.length > 1 && bytes[1] == 'P' ? ".png" : ".jpg");
			uploads.put(name, bytes);
			return name;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	String image(String name) {
		return blank(name) ? "" : store.setting("ImageBase") + name;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return row;
	}

	// ---- reply XML

	private static String result(String message, String state) {
		return t("Message", message) + t("State", state);
	}

	/** [{State; Message}, count, list]: the form of the question, type and accident lists. */
	private static String listReply(String failure, List<String> rows) {
		StringBuilder list = new StringBuilder();
		for (String row : rows) {
			list.append(row);
		}
		return n("Result", t("State", failure == null ? "0" : "1") + t("Message", failure == null ? "获取成功" : failure))
				+ t("Count", String.valueOf(rows.size())) + n("List", list.toString());
	}

	private static String fields(Map<String, String> row, String... names) {
		StringBuilder s = new StringBuilder();
		for (String name : names) {
			s.append(t(name, row.get(name)));
		}
		return s.toString();
	}

	/** An element with text; empty text gives an empty element. */
	static String t(String name, String text) {
		if (text == null || text.isEmpty()) {
			return "<" + name + " />";
		}
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	/** An element holding other elements. */
	static String n(String name, String inner) {
		return inner.isEmpty() ? "<" + name + " />" : "<" + name + ">" + inner + "</" + name + ">";
	}
}
