/*
 * Stand-in for the app's backend, written for the tests and the start command (not the real server).
 * CompanyApi: the company address book of enterprise.php (actions enterprise, department,
 * addresslist), read from the seed file stubs/server/company.txt (-Dstandin.company.seed), which
 * says its format. The enterprise is found by a staff member's phone; a member's is_register tells
 * whether an account with that phone exists here.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CompanyApi {
	static final class Enterprise {
		int id, isopen;
		String name;
		final List<Department> departments = new ArrayList<>();
		final List<Staff> staff = new ArrayList<>();
	}

	static final class Department {
		int id, parentId;
		String name;
	}

	static final class Staff {
		String name, spell, shortSpell, phone, position;
		int partId, addSort;
	}

	private final Store store;
	private final List<Enterprise> enterprises = new ArrayList<>();
	/** Set by /standin/company?down=1: enterprise.php answers 503, as a server out of service. */
	private boolean down;

	CompanyApi(Store store) {
		this.store = store;
		File seed = seed();
		try {
			load(Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			BackendStandIn.log("[company] no seed read from " + seed + ": " + e);
		}
	}

	/** The seed file: -Dstandin.company.seed, else stubs/server/company.txt from the working directory or above the classes. */
	static File seed() {
		String set = System.getProperty("standin.company.seed");
		if (set != null) return new File(set);
		File f = new File("stubs/server/company.txt");
		try {
			for (File dir = new File(CompanyApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					!f.isFile() && dir != null; dir = dir.getParentFile())
				if (new File(dir, "stubs/server/company.txt").isFile()) f = new File(dir, "stubs/server/company.txt");
		} catch (java.net.URISyntaxException e) {
			// keep the relative path
		}
		return f;
	}

	/** Reads the seed lines; a line's indentation (two spaces a level) nests it under the line above. */
	void load(List<String> lines) {
		Enterprise e = null;
		Map<Integer, Integer> departmentAtLevel = new HashMap<>();
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) continue;
			int level = (line.length() - line.replaceAll("^ +", "").length()) / 2;
			int space = text.indexOf(' ');
			String kind = text.substring(0, space);
			String[] f = text.substring(space + 1).split("\\|");
			for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
			Integer parent = level <= 1 ? Integer.valueOf(0) : departmentAtLevel.get(level - 1);
			if (kind.equals("enterprise")) {
				e = new Enterprise();
				e.id = Integer.parseInt(f[0]);
				e.name = f[1];
				e.isopen = Integer.parseInt(f[2]);
				enterprises.add(e);
				departmentAtLevel.clear();
			} else if (kind.equals("department")) {
				Department d = new Department();
				d.id = Integer.parseInt(f[0]);
				d.name = f[1];
				d.parentId = parent;
				e.departments.add(d);
				departmentAtLevel.put(level, d.id);
			} else if (kind.equals("staff")) {
				Staff s = new Staff();
				s.name = f[0];
				s.spell = f[1];
				s.shortSpell = f[2];
				s.phone = f[3];
				s.position = f[4];
				s.addSort = Integer.parseInt(f[5]);
				s.partId = departmentAtLevel.get(level - 1);
				e.staff.add(s);
			}
		}
		for (Enterprise x : enterprises)
			BackendStandIn.log("[company] seed: " + x.name + ", " + x.departments.size() + " departments, "
					+ x.staff.size() + " staff");
	}

	private Enterprise byPhone(String phone) {
		for (Enterprise e : enterprises)
			for (Staff s : e.staff)
				if (s.phone.equals(phone)) return e;
		return null;
	}

	private Enterprise byId(int id) {
		for (Enterprise e : enterprises)
			if (e.id == id) return e;
		return null;
	}

	private static Map<String, Object> list(int state, String prompt, List<Object> list) {
		Map<String, Object> m = Reply.state(state, prompt);
		m.put("list", list);
		return m;
	}

	private static Reply outOfService() {
		return Reply.json(503, Reply.state(0, "service unavailable"), true);
	}

	/** enterprise.php action=enterprise, arg1=phone, uid: the enterprise having that phone on its staff. state 1 {list:[{id, company, isopen}]} | 0 none. */
	Object enterprise(Req r) {
		if (down) return outOfService();
		Enterprise e = byPhone(r.arg(1));
		if (e == null) return list(0, "没有找到您所在的企业", new ArrayList<>());
		List<Object> list = new ArrayList<>();
		list.add(Reply.obj("id", e.id, "company", e.name, "isopen", e.isopen));
		return list(1, "ok", list);
	}

	/** enterprise.php action=department, arg1=company id, uid: its departments. state 1 {list:[{id, parent_id, name}]} | 0 unknown company. */
	Object department(Req r) {
		if (down) return outOfService();
		Enterprise e = byId(r.integer("arg1", 0));
		List<Object> list = new ArrayList<>();
		if (e == null) return list(0, "企业不存在", list);
		for (Department d : e.departments)
			list.add(Reply.obj("id", d.id, "parent_id", d.parentId, "name", d.name));
		return list(1, "ok", list);
	}

	/**
	 * enterprise.php action=addresslist, arg1=company id, groupid, uid: its staff, groupid aside.
	 * state 1 {list:[{name, spell, short_spell, phone, part_id, position, is_register, add_sort, company_id}]} | 0 unknown company.
	 */
	Object addressList(Req r) {
		if (down) return outOfService();
		Enterprise e = byId(r.integer("arg1", 0));
		List<Object> list = new ArrayList<>();
		if (e == null) return list(0, "企业不存在", list);
		for (Staff s : e.staff)
			list.add(Reply.obj("name", s.name, "spell", s.spell, "short_spell", s.shortSpell, "phone", s.phone,
					"part_id", s.partId, "position", s.position, "is_register", store.account(s.phone) != null ? 1 : 0,
					"add_sort", s.addSort, "company_id", e.id));
		return list(1, "ok", list);
	}

	// ---- admin surface (/standin/...) ----

	/** /standin/company?down=1|0: enterprise.php out of service, or back. */
	Object adminCompany(Req r) {
		down = "1".equals(r.get("down"));
		BackendStandIn.log("[company] enterprise.php " + (down ? "out of service" : "back in service"));
		return Reply.json(200, Reply.obj("state", 1, "down", down ? 1 : 0), false);
	}
}
