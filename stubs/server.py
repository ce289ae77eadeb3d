"""Stand-in for the salon booking server, for runs on this machine: python3 stubs/server.py PORT.
Answers ServicesRepository's calls from data.json; codes, tokens, records and notifications live in memory."""
import json, math, random, re, secrets, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

SALONS = json.load(open(__file__[:-9] + "data.json"))["salons"]
codes, tokens, pushes, records, notes = {}, {}, {}, [], []


def need(found, why):
    if not found:
        raise ValueError(why)
    return found[0] if isinstance(found, list) else found


def digits(phone):
    return re.sub(r"\D", "", phone)


def minutes(hhmm):
    return int(hhmm[:-3]) * 60 + int(hhmm[-2:])


def page(items, f):
    n, size = int(f["page"]), int(f["per_page"])
    return {"items": items[(n - 1) * size:n * size], "total": len(items)}


def note(r, text):
    notes.append({"id": len(notes) + 1, "phone": r["phone"], "code": r["salon_code"], "record": r,
                  "text": f"{text} {r['date']} {r['time']}", "date": time.strftime("%Y-%m-%d %H:%M")})


def check_free(r, eid, date, start, duration):
    for o in records:
        if o is not r and o["status"] == "booked" and o["employee_id"] == eid and o["date"] == date:
            need(start + duration <= minutes(o["time"]) or minutes(o["time"]) + o["duration"] <= start, "employee busy")


def able(s, f):
    wanted = {int(x.split(";")[0]): int(f.get(f"qty[{x.split(';')[0]}]", 1)) for x in f["services"].split(",")}
    return wanted, [e for e in s["employees"] if set(wanted) <= set(e["services"])]


def check(s, f):
    wanted, employees = able(s, f)
    e = need([e for e in employees if str(e["id"]) == f["eid"]], "employee lacks a service")
    cost = {v["id"]: v for v in s["services"]}
    duration = sum(cost[w]["duration"] * q for w, q in wanted.items())
    check_free(None, e["id"], f["date"], minutes(f["time"]), duration)
    return {"employee_id": e["id"], "employee_name": e["name"], "record_duration": duration,
            "record_price": sum(cost[w]["price"] * q for w, q in wanted.items())}


def distance(s, f):
    if f.get("lat"):
        la, lo, sla, slo = map(math.radians, (float(f["lat"]), float(f["lon"]), s["lat"], s["lon"]))
        h = math.sin((sla - la) / 2) ** 2 + math.cos(la) * math.cos(sla) * math.sin((slo - lo) / 2) ** 2
        return round(12742 * math.asin(math.sqrt(h)), 2)


def answer(path, f, phone):
    p = path.split("/")
    salon = lambda by, v: need([s for s in SALONS if str(s[by]) == v], "unknown salon")
    if path == "/auth/sms-code":
        codes[digits(f["phone"])] = code = f"{random.randint(0, 9999):04}"
        print(f"SMS code for {f['phone']}: {code}", flush=True)
        return {"success": True}
    if path == "/auth/login":
        need(codes.get(digits(f["phone"])) == f["sms_code"], "wrong code")
        tokens[token := secrets.token_hex(16)] = digits(f["phone"])
        return {"success": True, "token": token}
    if path == "/salons/data":
        return {"salons": [salon("code", c) for c in f["codes"].split(",")]}
    if path == "/salons/list":
        found = [dict(s, distance=distance(s, f)) for s in SALONS if s["city"] == f["city"]]
        return {"payload": sorted(found, key=lambda s: s[f.get("sort_by") or "name"] or 0)}
    if p[1] == "salons":
        s = salon("id", p[2])
        if p[3] == "employees":
            return need([e for e in s["employees"] if str(e["id"]) == p[4]], "no employee") if p[4:] else {"payload": able(s, f)[1]}
        checked = check(s, f)
        if p[-1] == "check":
            return {"payload": checked}
        r = {"id": len(records) + 1, "phone": digits(f["phone"]), "salon_code": s["code"], "date": f["date"],
             "time": f["time"], "employee_id": checked["employee_id"], "duration": checked["record_duration"],
             "price": checked["record_price"], "services": f["services"], "status": "booked"}
        records.append(r)
        note(r, "Booked")
        return {"payload": {"record_id": r["id"]}}
    need(phone, "sign in first")
    if path == "/client/push-token":
        pushes[phone] = f["firebase_token"]
        return {"success": True}
    s = salon("code", f["code"])
    mine = [r for r in records if r["phone"] == phone and r["salon_code"] == s["code"]]
    if p[2] == "records":
        booked = page([r for r in mine if r["status"] == "booked"], f)
        return {"records": booked["items"], "total": booked["total"]}
    if p[2] in ("discounts", "certificates", "tickets"):
        return {p[2]: s[p[2]]}
    if p[2] in ("deposits", "bonuses"):
        return page(s[p[2]], f)
    mine_notes = [n for n in notes if n["phone"] == phone and n["code"] == s["code"]][::-1]
    if p[2] == "notifications":
        return {"payload": page(mine_notes, f)}
    if p[2] == "notification":
        return {"payload": need([n for n in mine_notes if str(n["id"]) == f["notification_id"]], "unknown notification")}
    r = need([r for r in mine if str(r["id"]) == f["record_id"]], "unknown record")
    if path == "/client/record/move":
        check_free(r, r["employee_id"], f["date"], minutes(f["time"]), r["duration"])
        r.update(date=f["date"], time=f["time"])
        note(r, "Moved to")
    if path == "/client/record/cancel":
        r["status"] = "cancelled"
        note(r, "Cancelled")
    return r if path == "/client/record" else {"record": r}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers["Content-Length"] or 0)).decode()
        f = dict(parse_qsl(url.query + "&" + body, keep_blank_values=True))
        try:
            need(f.get("key") or (self.headers["Authorization"] or "").removeprefix("Bearer "), "no key")
            need(not f.get("token") or f["token"] in tokens, "unknown token")
            status, out = 200, answer(url.path, f, tokens.get(f.get("token")))
        except (KeyError, ValueError, IndexError) as e:
            status, out = 400, {"error": str(e)}
        data = json.dumps(out).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_GET


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
