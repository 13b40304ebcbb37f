# Stand-in for the app's backend server, for local runs and tests; not the real service.
"""In-memory stand-in for the backend the app's ApiService talks to (Python 3 stdlib only).

Start:  python3 stubs/server/server.py [--port N] [--data PATH]   (port also from env STUB_PORT,
default 8080; 0 picks a free port). Binds 127.0.0.1 and prints one line
"stub server listening on 127.0.0.1:<port>". Every SMS the "bank" sends is printed as
"SMS to +<digits>: <code>". Seed data comes from data.json next to this file.

Point the app at it with BaseUrl.BASE_URL = "http://127.0.0.1:<port>/".
Errors are non-2xx with {"reason": "..."}; 403 only ever means "access token expired/unknown".
"""
import argparse
import html
import json
import os
import random
import re
import secrets
import struct
import sys
import threading
import time
import traceback
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LANGS = {"ru", "en", "tg", "uz"}

# ----------------------------------------------------------------------------- small helpers
class ApiError(Exception):
    def __init__(self, http_status, reason, **extra):
        super().__init__(reason)
        self.status, self.body = http_status, dict(reason=str(reason), **extra)

def fail(http_status, reason, **extra):
    raise ApiError(http_status, reason, **extra)

class Raw:
    """A non-JSON answer (HTML page, redirect)."""
    def __init__(self, status, body=b"", ctype="text/html; charset=utf-8", headers=None):
        self.status, self.body, self.ctype, self.headers = status, body, ctype, headers or {}

def now():
    return time.time()

def digits(s):
    return re.sub(r"\D", "", str(s or ""))

def token():
    return secrets.token_hex(24)

def gen_code(n):
    return "".join(random.SystemRandom().choice("0123456789") for _ in range(n))

def luhn(pan):
    if not pan.isdigit() or not 12 <= len(pan) <= 19:
        return False
    total = 0
    for i, d in enumerate(int(c) for c in reversed(pan)):
        if i % 2:
            d = d * 2 - 9 if d > 4 else d * 2
        total += d
    return total % 10 == 0

def mask_pan(pan):
    return pan[:6] + "*" * (len(pan) - 10) + pan[-4:]

def mask_phone(phone):
    return "+" + phone[:5] + "*" * (len(phone) - 7) + phone[-2:] if len(phone) > 7 else "+" + phone

def to_int(v, name="id"):
    try:
        return int(v or 0)
    except (TypeError, ValueError):
        fail(400, f"Неверный параметр {name}")

def short_name(holder):
    parts = (holder or "").split()
    return parts[0].title() + (" " + parts[1][0].upper() + "." if len(parts) > 1 else "") if parts else ""

def iso(ts):
    """Transaction dates: yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ (what TransactionDetailSheet parses)."""
    dt = datetime.fromtimestamp(ts).astimezone()
    return f"{dt:%Y-%m-%dT%H:%M:%S}.{dt.microsecond * 10:07d}{dt:%z}"

def dotted(ts):
    """Card dates: dd.MM.yyyy HH:mm:ss (what CardDetailActivity parses for cache_time)."""
    return datetime.fromtimestamp(ts).strftime("%d.%m.%Y %H:%M:%S")

def r2(x):
    return round(float(x) + 1e-9, 2)

def amount_of(v):
    try:
        a = float(v)
    except (TypeError, ValueError):
        fail(400, "Неверная сумма")
    if a <= 0 or a != a:
        fail(400, "Сумма должна быть больше нуля")
    return r2(a)

def png(rgb, size=48):
    """A size x size RGBA PNG: one solid disc of the colour on a clear ground."""
    c, rr = (size - 1) / 2, (size / 2) ** 2
    raw = b"".join(b"\0" + b"".join(rgb + b"\xff" if (x - c) ** 2 + (y - c) ** 2 <= rr else b"\0\0\0\0" for x in range(size))
                   for y in range(size))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

def version_tuple(v):
    return tuple(int(x) for x in re.findall(r"\d+", v or "")[:3]) or (0,)

def loc(v, lang):
    """Seed texts may be {lang: text} maps; resolve them everywhere before sending."""
    if isinstance(v, dict):
        if v and set(v) <= LANGS and all(isinstance(x, str) for x in v.values()):
            return v.get(lang) or v.get("ru") or next(iter(v.values()))
        return {k: loc(x, lang) for k, x in v.items()}
    if isinstance(v, list):
        return [loc(x, lang) for x in v]
    return v

# ----------------------------------------------------------------------------- state
class Store:
    def __init__(self, data):
        self.d, self.cfg = data, data["settings"]
        self.users, self.otps, self.otp_tokens = {}, {}, {}
        self.access, self.refresh = {}, {}
        self.bank = {c["pan"]: dict(c, statement=list(c.get("statement", []))) for c in data["bank_cards"]}
        self.cards, self.pending_cards = {}, {}      # card_hash -> attached card / attach in progress
        self.trans, self.web, self.attach_forms = {}, {}, {}
        self.chat = []                               # the support chat's messages, (time, text), while the server runs
        self.services = {s["service_id"]: s for s in data["services"]}
        self.seq = {"card": 1000, "trans": 700000, "model": 0, "notif": 0, "stmt": 90000}
        for u in data.get("users", []):
            user = self.new_user(u["phone"], u["pin"], "seed")
            for pan in u.get("cards", []):
                self.attach(user, pan)

    def next(self, key):
        self.seq[key] += 1
        return self.seq[key]

    # --- phones and countries
    def countries_with_phone(self):
        return [c for c in self.d["countries"] if c.get("phone_code")]

    def full_phone(self, phone, code=""):
        p, c = digits(phone), digits(code)
        if c:
            lens = [x["phone_len"] for x in self.countries_with_phone() if x["phone_code"] == c]
            if not (p.startswith(c) and (not lens or len(p) == len(c) + lens[0])):
                p = c + p
        if not self.country_of_phone(p):             # a bare local number: assume the default country
            dc = self.country(self.cfg["default_country_id"])["phone_code"]
            p = dc + p if self.country_of_phone(dc + p) else p
        return p

    def country_of_phone(self, phone):
        for c in self.countries_with_phone():
            if phone.startswith(c["phone_code"]) and len(phone) == len(c["phone_code"]) + c["phone_len"]:
                return c
        return None

    def country(self, cid):
        return next((c for c in self.d["countries"] if str(c["id"]) == str(cid)), None)

    def sms(self, phone, text):
        print(f"SMS to +{phone}: {text}", flush=True)

    # --- users, sessions
    def new_user(self, phone, pin, device_type):
        u = dict(phone=phone, pin=pin, device_type=device_type, created=now(), pin_fails=0, pin_blocked_until=0,
                 auth_fails=0, blocked_until=0, cards=[], models=[], notifs=[], notif_enabled=True,
                 device_ids=[], contacts={}, attach_ext=None)
        self.users[phone] = u
        for n in self.d.get("welcome_notifications", []):
            self.notify(u, n["notif_type"], n["notif_title"], n["notif_content"], n.get("image_name", ""))
        return u

    def issue_tokens(self, phone, uuid):
        a, r = token(), token()
        self.access[a] = dict(phone=phone, exp=now() + self.cfg["access_ttl_seconds"], rt=r)
        self.refresh[r] = dict(phone=phone, exp=now() + self.cfg["refresh_ttl_seconds"], uuid=uuid, at=a)
        return {"access_token": a, "refresh_token": r}

    def revoke_refresh(self, rt):
        s = self.refresh.pop(rt, None)
        if s:
            self.access.pop(s["at"], None)

    def revoke_all(self, phone):
        for rt in [k for k, v in self.refresh.items() if v["phone"] == phone]:
            self.revoke_refresh(rt)

    def notify(self, u, kind, title, content, image=""):
        u["notifs"].append(dict(id=self.next("notif"), notif_type=kind, notif_title=title, notif_content=content,
                                image_name=image, created=now(), unread=True))

    # --- cards
    def template(self, b):
        for t in self.d["card_templates"]:
            if t["card_type"] in (b["type"], "*") and t["bank_abbr"] in (b.get("bank_abbr"), "*"):
                return t
        return {}

    def own_bank(self, b):
        return b.get("bank_abbr") == self.cfg["own_bank_abbr"]

    def attach(self, u, pan, h=None):
        b = self.bank[pan]
        h = h or secrets.token_hex(16)
        self.cards[h] = dict(hash=h, id=self.next("card"), pan=pan, owner=u["phone"], status="ATTACHED",
                             label=self.template(b).get("card_brand", "") + " " + pan[-4:])
        u["cards"].append(h)
        return self.cards[h]

    def user_card(self, u, card_hash):
        c = self.cards.get(card_hash or "")
        return c if u and c and c["owner"] == u["phone"] else None

    def card_json(self, c):
        b, tpl = self.bank[c["pan"]], self.template(self.bank[c["pan"]])
        has_balance = bool(tpl.get("has_balance")) and b.get("balance") is not None
        return dict(card_holder=b["holder"], card_hash=c["hash"], masked_pan=mask_pan(b["pan"]),
                    card_brand=tpl.get("card_brand", ""), exp_date=b["exp"][:2] + "/" + b["exp"][2:],
                    brand_logo=tpl.get("brand_logo", ""), label=c["label"], card_id=c["id"], card_type=b["type"],
                    has_balance=has_balance, balance=r2(b["balance"]) if has_balance else 0.0,
                    cache_time=dotted(now()) if has_balance else "", logo_url=tpl.get("logo_url", ""),
                    card_color=tpl.get("card_color", "#607D8B"), card_font_color=tpl.get("card_font_color", "#FFFFFF"),
                    bank_abbr=b.get("bank_abbr", ""), currency=b["currency"], status=c["status"], emb_name=b["holder"])

    def book(self, pan, amount, cur, name, place):
        """Move money on a registry card and write its statement line; external cards have balance None."""
        b = self.bank.get(pan)
        if not b or b.get("balance") is None:
            return
        b["balance"] = r2(b["balance"] + amount)
        b["statement"].insert(0, dict(amount=f"{amount:.2f}", currency=cur, operation_code="P2P" if amount < 0 else "CRD",
                                      operation_name=name, terminal_place=place, bank_terminal_id="APP00001",
                                      tran_id=str(self.next("stmt")), trans_date=dotted(now())))
        if amount > 0:
            for c in self.cards.values():
                if c["pan"] == pan and c["owner"] in self.users:
                    self.notify(self.users[c["owner"]], "income", "Поступление",
                                f"+{amount:.2f} {cur} на карту ****{pan[-4:]}", "notif_income.png")

    # --- fees
    def op_spec(self, oper, service_id=0):
        for name, op in self.d["operations"].items():
            if oper == name or oper in op.get("aliases", []):
                fees = self.d["fees"].get(name, {})
                return dict(name=name, op=op, title=op["title"], image=op.get("image_name", ""), service=None,
                            default=fees.get("default", []), prefix=fees.get("with_prefix", []))
        svc = self.services.get(to_int(service_id, "service_id"))
        if not svc:
            fail(400, "Услуга не найдена")
        return dict(name=svc["oper_type"], op={}, title=svc["service_name"], image=svc["image_name"],
                    service=svc, default=self.d["service_fee_lists"][svc["fee_list"]], prefix=[])

    @staticmethod
    def pick_fee(spec, card_type, cur, account):
        for f in spec["prefix"]:
            if f["card_type"] == card_type and f["from_cur_iso"] == cur and re.search(f.get("receiver_card_reg_exp") or "", account):
                return f
        for f in spec["default"]:
            if f["card_type"] == card_type and (cur is None or f["from_cur_iso"] == cur):
                return f
        return None

    @staticmethod
    def fee_of(f, a):
        p = a * f.get("percentage", 0) / 100
        if f.get("take_both"):
            return r2(p + f.get("fixed_fee", 0))
        return r2(p if a >= f.get("fixed_amount", 0) else f.get("fixed_fee", 0))

    # --- transactions
    def new_trans(self, owner, **kw):
        t = dict(id=self.next("trans"), owner=owner, created=now(), done=None, status="PENDING", otp=None, web=None,
                 src_pan=None, debit_card="", from_card_id=0, from_card_type="", sender="", receiver="",
                 service_id=0, model=False, region="", recipient_phone="", credit_pan=None, description="")
        t.update(kw)
        self.trans[t["id"]] = t
        return t

    def start_otp(self, t, phone):
        t["otp"] = dict(code=gen_code(self.cfg["otp_length"]), exp=now() + self.cfg["otp_ttl_seconds"], tries=0, sent=now(), phone=phone)
        self.sms(phone, t["otp"]["code"])

    def open_web(self, t, base):
        t["web"] = token()
        self.web[t["web"]] = t["id"]
        return f"{base}/web/pay/{t['web']}"

    def execute(self, t):
        """Debit the source card, credit the receiver, mark the transaction done. Raises on no funds."""
        src = self.bank.get(t["src_pan"] or "")
        if src and src.get("balance") is not None and src["balance"] < t["amount"]:
            t["status"] = "FAILED"
            fail(400, "Недостаточно средств на карте")
        self.book(t["src_pan"], -t["amount"], t["from_cur"], loc(t["title"], "ru"), t["description"])
        status = "EXECUTED"
        if t["oper_type"] == "transfer_to_km_by_number":
            r = self.users.get(t["recipient_phone"])
            km = [self.cards[h] for h in (r["cards"] if r else []) if self.cards[h]["status"] == "ATTACHED"
                  and self.bank[self.cards[h]["pan"]]["type"] == "KM" and self.bank[self.cards[h]["pan"]]["currency"] == t["to_cur"]]
            if km:
                t["credit_pan"] = km[0]["pan"]
            else:
                status = "MONEY_IN_BANK"
        if t["credit_pan"]:
            dst = self.bank[t["credit_pan"]]
            if dst["currency"] == t["to_cur"]:
                self.book(t["credit_pan"], t["credited"], t["to_cur"], "Перевод", t["sender"] or "Humo")
        t["status"], t["done"] = status, now()
        if t["owner"] in self.users:
            self.notify(self.users[t["owner"]], "transfer", "Операция выполнена" if status == "EXECUTED" else "Деньги ждут получателя",
                        f"{loc(t['title'], 'ru')}: {t['amount']:.2f} {t['from_cur']}", t["image"])
        if t["oper_type"] == "transfer_to_km_by_number" and status == "MONEY_IN_BANK":   # an info SMS, kept off the code channel
            sys.stderr.write(f"[stub] notice to +{t['recipient_phone']}: transfer {t['id']} waits in office {t['region']}\n")

    def trans_json(self, t):
        return dict(debit_card=t["debit_card"], account=t["account"], title=t["title"], description=t["description"],
                    cur_iso=t["to_cur"], cur_label=t["to_cur"], create_date=iso(t["created"]), oper_type=t["oper_type"],
                    status=t["status"], image_name=t["image"], service_id=t["service_id"], trans_id=t["id"],
                    from_card_id=t["from_card_id"], lahza_cancel=t["status"] == "MONEY_IN_BANK",
                    payment_model_exists=t["model"], currency_rate=t["rate"], amount=t["amount"], fee_amount=t["fee"],
                    trans_date=iso(t["done"] or t["created"]), from_card_type=t["from_card_type"],
                    from_cur_iso=t["from_cur"], to_cur_iso=t["to_cur"], sender=t["sender"], receiver=t["receiver"])

# ----------------------------------------------------------------------------- request
class Req:
    def __init__(self, method, path, query, headers, body, base):
        self.method, self.path, self.query, self.headers, self.body, self.base = method, path, query, headers, body, base
        auth = (headers.get("auth") or "").strip()
        self.token = auth.split()[-1] if auth else ""
        self.uuid = (headers.get("uuid") or "").strip()
        lang = (headers.get("Accept-Language") or "ru")[:2].lower()
        self.lang = {"tj": "tg"}.get(lang, lang)
        self.user, self.params = None, {}

    def q(self, name, default=""):
        return self.query.get(name, [default])[0]

    def b(self, name, default=""):
        v = self.body.get(name, default) if isinstance(self.body, dict) else default
        return default if v is None else v

def page(items, offset, size):
    p = max(int(offset), 1)
    return items[(p - 1) * size: p * size]

# ============================================================================= handlers: sign-in
def h_otp(st, rq):
    phone = st.full_phone(rq.b("phone"), rq.b("code"))
    if not st.country_of_phone(phone):
        fail(400, "Неверный номер телефона")
    t, cfg = now(), st.cfg
    u = st.users.get(phone)
    if u and u["blocked_until"] > t:
        fail(403, str(int(u["blocked_until"] - t) + 1))
    o = st.otps.setdefault(phone, dict(sends=[], blocked_until=0, code=None))
    if o["blocked_until"] > t:
        fail(403, str(int(o["blocked_until"] - t) + 1))
    o["sends"] = [s for s in o["sends"] if s > t - 3600]
    if o["sends"] and t - o["sends"][-1] < cfg["otp_resend_seconds"]:
        fail(403, str(int(cfg["otp_resend_seconds"] - (t - o["sends"][-1])) + 1))
    if len(o["sends"]) >= cfg["otp_max_sends_per_hour"]:
        o["blocked_until"] = t + cfg["otp_block_seconds"]
        fail(403, str(cfg["otp_block_seconds"]))
    o.update(code=gen_code(cfg["otp_length"]), exp=t + cfg["otp_ttl_seconds"], tries=0)
    o["sends"].append(t)
    st.sms(phone, o["code"])
    return {"reason": "Код отправлен", "resend_after": cfg["otp_resend_seconds"], "code_length": cfg["otp_length"]}

def h_otp_check(st, rq):
    phone = st.full_phone(rq.b("phone_num"), rq.b("code"))
    o, t, cfg = st.otps.get(phone), now(), st.cfg
    if not o or not o.get("code"):
        fail(400, "Код не запрошен или больше не действует, запросите новый")
    if o["exp"] < t:
        o["code"] = None
        fail(400, "Срок действия кода истёк, запросите новый")
    if str(rq.b("otp")).strip() != o["code"]:
        o["tries"] += 1
        left = cfg["otp_max_tries"] - o["tries"]
        if left <= 0:
            o["code"] = None
            fail(400, "Превышено число попыток, запросите новый код")
        fail(400, f"Неверный код. Осталось попыток: {left}")
    o["code"] = None
    tok = token()
    st.otp_tokens[tok] = dict(phone=phone, exp=t + cfg["otp_token_ttl_seconds"], uuid=rq.uuid)
    return {"auth_token": tok, "registered": phone in st.users}

def otp_session(st, rq):
    """The token from otp_check, sent in the auth header."""
    t, tok = now(), rq.token
    s = st.otp_tokens.get(tok)
    if not s or s["exp"] < t:
        fail(401, "Подтверждение номера истекло, запросите код заново")
    return tok, s

def check_pin_format(pin):
    if not re.fullmatch(r"\d{4}", pin):
        fail(400, "PIN-код должен состоять из 4 цифр")

def h_registration(st, rq):
    tok, s = otp_session(st, rq)
    if s["phone"] in st.users:
        fail(409, "Номер уже зарегистрирован, войдите с PIN-кодом")
    pin = str(rq.b("pin_code"))
    check_pin_format(pin)
    st.otp_tokens.pop(tok, None)
    st.new_user(s["phone"], pin, str(rq.b("device_type")))
    return st.issue_tokens(s["phone"], rq.uuid or s["uuid"])

def h_auth(st, rq):
    tok, s = otp_session(st, rq)
    u, t, cfg = st.users.get(s["phone"]), now(), st.cfg
    if not u:
        fail(400, "Номер не зарегистрирован")
    if u["blocked_until"] > t:
        fail(423, f"Вход заблокирован. Повторите через {int((u['blocked_until'] - t) // 60) + 1} мин.", status="blocked")
    if str(rq.b("pin_code")) != u["pin"]:
        u["auth_fails"] += 1
        left = cfg["auth_max_tries"] - u["auth_fails"]
        if left <= 0:
            u["auth_fails"], u["blocked_until"] = 0, t + cfg["auth_block_seconds"]
            st.otp_tokens.pop(tok, None)
            st.revoke_all(u["phone"])
            fail(423, "Слишком много неверных PIN-кодов, вход заблокирован", status="blocked")
        fail(400, f"Неверный PIN-код. Осталось попыток: {left}")
    u["auth_fails"] = u["pin_fails"] = u["pin_blocked_until"] = 0
    st.otp_tokens.pop(tok, None)
    st.notify(u, "security", "Вход в приложение", f"Выполнен вход с устройства {rq.headers.get('model-name') or 'Android'}")
    return st.issue_tokens(u["phone"], rq.uuid or s["uuid"])

def h_refresh(st, rq):
    rt, t = rq.token, now()
    s = st.refresh.get(rt)
    if not s or s["exp"] < t:
        fail(401, "Сессия истекла, войдите заново")
    if rq.uuid and s["uuid"] and rq.uuid != s["uuid"]:
        fail(401, "Сессия открыта на другом устройстве")
    u = st.users.get(s["phone"])
    if not u or u["blocked_until"] > t:
        fail(401, "Вход заблокирован")
    st.revoke_refresh(rt)
    return st.issue_tokens(s["phone"], s["uuid"] or rq.uuid)

def pin_guard(st, u, pin):
    t, cfg = now(), st.cfg
    if u["pin_blocked_until"] > t:
        fail(423, f"Ввод PIN-кода заблокирован. Повторите через {int((u['pin_blocked_until'] - t) // 60) + 1} мин.")
    if str(pin) == u["pin"]:
        u["pin_fails"] = 0
        return
    u["pin_fails"] += 1
    left = cfg["pin_max_tries"] - u["pin_fails"]
    if left <= 0:
        u["pin_fails"], u["pin_blocked_until"] = 0, t + cfg["pin_block_seconds"]
        fail(423, f"Слишком много неверных попыток. Ввод PIN-кода заблокирован на {cfg['pin_block_seconds'] // 60} мин.")
    fail(400, f"Неверный PIN-код. Осталось попыток: {left}")

def h_check_pin(st, rq):
    pin_guard(st, rq.user, rq.b("pin_code"))
    return {"reason": "OK"}

def h_change_pin(st, rq):
    u, new = rq.user, str(rq.b("new_pin_code"))
    pin_guard(st, u, rq.b("current_pin_code"))
    check_pin_format(new)
    if new == u["pin"]:
        fail(400, "Новый PIN-код совпадает с текущим")
    u["pin"] = new
    st.notify(u, "security", "PIN-код изменён", "PIN-код для входа в приложение изменён")
    return {"reason": "PIN-код изменён"}

# ============================================================================= handlers: reference data
def country_json(c):
    return dict(id=c["id"], name=c["name"], icon=c["icon"])

def h_countries(st, rq):
    sort, cid = rq.q("sort"), rq.q("country_id")
    items = list(st.d["countries"])
    if sort == "popular":
        items = sorted((c for c in items if c.get("popular") and str(c["id"]) != cid), key=lambda c: c["popular"])
    elif sort == "name":
        items.sort(key=lambda c: loc(c["name"], rq.lang))
    return [country_json(c) for c in items]

def h_user_country(st, rq):
    phone = rq.user["phone"] if rq.user else digits(rq.headers.get("userPhone"))
    c = st.country_of_phone(phone) if phone else None
    return country_json(c or st.country(st.cfg["default_country_id"]))

def h_payment_types(st, rq):
    c = st.country(rq.q("country_id")) or fail(400, "Страна не найдена")
    return [dict(id=p["id"], name=p["name"], desc=p["desc"]) for p in c["payment_types"]]

def h_opertype(st, rq):
    c = st.country(rq.q("country_id")) or fail(400, "Страна не найдена")
    p = next((p for p in c["payment_types"] if str(p["id"]) == rq.q("payment_type")), None)
    if not p:
        fail(400, "Этот способ перевода недоступен для выбранной страны")
    return {"operType": p["oper_type"], "serviceID": p["service_id"]}

def h_advice(st, rq):
    if rq.q("info_type", "advice") != "advice":
        fail(400, "Неизвестный тип информации")
    return st.d["advice"]

def translations(v):
    """A question is found by its text in any of its languages (the app's example questions are English)."""
    return list(v.values()) if isinstance(v, dict) else [v]

def h_help(st, rq):
    s = rq.q("search").strip().lower()
    out = []
    for c in st.d["help"]:
        qs = [(i, x) for i, x in enumerate(c["list"])
              if not s or any(s in q.lower() for q in translations(x["question"])) or s in loc(x["answer"], rq.lang).lower()]
        if qs:
            out.append(dict(category_id=c["category_id"], title=c["title"], image_name=c["image_name"], subtitle=c["subtitle"],
                            list=[dict(question=x["question"], html_link=f"{rq.base}/web/faq/{c['category_id']}/{i}") for i, x in qs]))
    return out

def h_faq_page(st, rq):
    c = next((c for c in st.d["help"] if str(c["category_id"]) == rq.params["cat"]), None)
    i = int(rq.params["idx"])
    if not c or i >= len(c["list"]):
        return Raw(404, b"<h1>Not found</h1>")
    x = loc(c["list"][i], rq.lang)
    return web_page(x["question"], x["answer"])

def h_image(st, rq):
    """The server's pictures (flags, card and bank logos, services, advice, notifications): a placeholder coloured by kind."""
    colour = next(c for rx, c in st.d["image_colors"].items() if re.search(rx, rq.params["name"]))
    return Raw(200, png(bytes.fromhex(colour.lstrip("#"))), "image/png")

# ============================================================================= handlers: services
def service_list_json(st, s):
    cat = next((c for c in st.d["service_categories"] if c["cat_id"] == s["cat_id"]), {})
    return dict(service_id=s["service_id"], service_name=s["service_name"], image_name=s["image_name"],
                cat_name=cat.get("cat_name", ""), has_pre_check=s["has_pre_check"], fee=s.get("fee", 0))

def h_categories(st, rq):
    return st.d["service_categories"]

def h_services_list(st, rq):
    cid = int(rq.params["service_id"])
    if not any(c["cat_id"] == cid for c in st.d["service_categories"]):
        fail(400, "Категория не найдена")
    return [service_list_json(st, s) for s in st.d["services"] if s["cat_id"] == cid]

def h_service_info(st, rq):
    s = st.services.get(int(rq.params["service_id"])) or fail(400, "Услуга не найдена")
    a, m = s["account"], st.cfg["amount_field"]
    base = dict(vendor_service_id=s["service_id"], required=True, default_value="", read_only=False)
    return dict(has_pre_check=s["has_pre_check"], service_name=s["service_name"], info=st.d["service_fee_lists"][s["fee_list"]],
                fields=[dict(base, sort_id=1, **a), dict(base, sort_id=2, **m)])

def h_service_search(st, rq):
    name = unquote(rq.params["name"]).strip().lower()   # the "check" header is accepted and ignored
    if len(name) < 2:
        return []
    cats = {c["cat_id"]: loc(c["cat_name"], rq.lang).lower() for c in st.d["service_categories"]}
    return [service_list_json(st, s) for s in st.d["services"]
            if name in loc(s["service_name"], rq.lang).lower() or name in cats.get(s["cat_id"], "")]

def h_service_precheck(st, rq):
    s = st.services.get(to_int(rq.b("service_id"), "service_id")) or fail(400, "Услуга не найдена")
    acc = str(rq.b("account")).replace(" ", "")
    if not re.search(s["account"]["reg_exp"], acc):
        fail(400, f"Неверный формат: {loc(s['account']['decl_name_title'], rq.lang)}")
    for r in s.get("prefix_routes", []):
        if acc.startswith(r["prefix"]):
            target = st.services[r["service_id"]]
            return {"info": dict(surname="", address="", balance="", date="", info=target["service_name"]), "service_id": target["service_id"]}
    if s.get("prefix_routes"):
        fail(400, "Оператор для этого номера не найден")
    if "accounts" in s:
        info = dict(s["accounts"].get(acc) or fail(400, "Лицевой счёт не найден"))
    elif s.get("credits_card"):
        b = st.bank.get(acc)
        if not b or not luhn(acc):
            fail(400, "Карта не найдена")
        info = dict(surname=short_name(b["holder"]), address="", balance="", date="", info=f"Карта ****{acc[-4:]}")
    elif s["oper_type"] == "visadirect":
        if not luhn(acc):
            fail(400, "Неверный номер карты")
        b = st.bank.get(acc)
        info = dict(surname=short_name(b["holder"]) if b else "", address="", balance="", date="", info=f"Visa ****{acc[-4:]}")
    else:
        info = dict(surname="", address="", balance="", date="", info=f"Лицевой счёт {acc}")
    if s.get("rate_info"):
        c = st.cards.get(str(rq.b("card_hash")))
        ctype, cur = (st.bank[c["pan"]]["type"], st.bank[c["pan"]]["currency"]) if c else ("KM", "TJS")
        f = st.pick_fee(st.op_spec(s["oper_type"], s["service_id"]), ctype, cur, acc) or st.d["service_fee_lists"][s["fee_list"]][0]
        info["rate_info"] = dict(rate=f["buy"], rate_amount=f["buy"], currency_sender=f["from_cur_iso"], currency_receiver=f["to_cur_iso"])
    return {"info": info, "service_id": s["service_id"]}

# ============================================================================= handlers: cards
def h_cards_list(st, rq):
    u = rq.user
    return dict(cards=[st.card_json(st.cards[h]) for h in u["cards"]], form_url=attach_form_url(st, rq, reuse=True),
                grey_card_label=st.cfg["grey_card_label"], has_attach_order=st.cfg["has_attach_order"])

def attach_form_url(st, rq, reuse=False):
    u = rq.user
    ext = u["attach_ext"] if reuse and u["attach_ext"] in st.attach_forms else None
    if not ext:
        ext = u["attach_ext"] = token()[:16]
        st.attach_forms[ext] = dict(owner=u["phone"], exp=now() + 86400)
    return f"{rq.base}/web/attach/{ext}"

def h_attach_other(st, rq):
    url = attach_form_url(st, rq)
    return {"reason": "", "ext_id": url.rsplit("/", 1)[1], "form_url": url}

def my_card(st, rq, key="card_hash"):
    c = st.user_card(rq.user, str(rq.b(key)))
    return c or fail(400, "Карта не найдена")

def h_card_info(st, rq):
    c = my_card(st, rq)
    b = st.bank[c["pan"]]
    if not st.own_bank(b):
        fail(400, "Реквизиты доступны только для карт банка")
    return dict(client_name=b["holder"], client_inn=b.get("client_inn", ""), account_number=b.get("account_number", ""),
                exp_date=b["exp"][:2] + "/" + b["exp"][2:], bank=b.get("bank", ""), bank_receiver=b.get("bank", ""),
                pan=b["pan"], bic=b.get("bic", ""))

def h_card_pan(st, rq):
    c = my_card(st, rq)
    b = st.bank[c["pan"]]
    if not st.own_bank(b) or b["type"] not in ("KM", "VISA"):
        fail(400, "Пополнение доступно только для карт банка")
    return {"card_pan": b["pan"], "service_id": 0 if b["type"] == "KM" else st.cfg["visa_fillup_service_id"]}

def h_card_statement(st, rq):
    c = st.user_card(rq.user, rq.params["card_hash"]) or fail(400, "Карта не найдена")
    return [dict(dict(tran_id="", bank_terminal_id="", terminal_place=""), **x) for x in st.bank[c["pan"]]["statement"]]

def h_card_detach(st, rq):
    c = my_card(st, rq)
    rq.user["cards"].remove(c["hash"])
    del st.cards[c["hash"]]
    return {"reason": "Карта удалена"}

def h_card_status(st, rq):
    c, status = my_card(st, rq), str(rq.b("status")).upper()
    if status not in ("ATTACHED", "BLOCKED"):
        fail(400, "Неизвестный статус карты")
    c["status"] = status
    st.notify(rq.user, "card", "Карта заморожена" if status == "BLOCKED" else "Карта разморожена", f"Карта ****{c['pan'][-4:]}")
    return {"reason": "OK", "status": status}

def h_card_label(st, rq):
    c = next((st.cards[h] for h in rq.user["cards"] if str(st.cards[h]["id"]) == str(rq.b("card_id"))), None)
    label = str(rq.b("label")).strip()
    if not c:
        fail(400, "Карта не найдена")
    if not label or len(label) > 30:
        fail(400, "Название карты должно быть от 1 до 30 символов")
    c["label"] = label
    return {"reason": "OK"}

def h_visa_pin(st, rq):
    c = my_card(st, rq)
    b = st.bank[c["pan"]]
    if b["type"] != "VISA" or not st.own_bank(b) or c["status"] != "ATTACHED":
        fail(400, "Смена PIN-кода доступна только для активных карт Visa банка")
    b["card_pin"] = gen_code(4)
    st.sms(b.get("phone") or rq.user["phone"], b["card_pin"])
    return {"reason": f"Новый PIN-код карты отправлен в SMS на номер {mask_phone(b.get('phone') or rq.user['phone'])}"}

def h_card_attach(st, rq):
    pan, exp, cvv = digits(rq.b("card_number")), digits(rq.b("expiration_date")), str(rq.b("cvv"))
    holder = " ".join(str(rq.b("card_holder")).upper().split())
    if len(pan) != 16 or not luhn(pan):
        fail(400, "Неверный номер карты")
    if len(exp) != 4 or not 1 <= int(exp[:2]) <= 12:
        fail(400, "Неверный срок действия карты")
    if (2000 + int(exp[2:]), int(exp[:2])) < (datetime.now().year, datetime.now().month):
        fail(400, "Срок действия карты истёк")
    b = st.bank.get(pan)
    if not b or not (b["type"] == "KM" or (b["type"] == "VISA" and st.own_bank(b))):
        fail(400, "Карта не найдена. Здесь привязываются карты Корти Милли и Visa банка")
    if b["exp"] != exp or b["cvv"] != cvv or b["holder"] != holder:
        fail(400, "Данные карты не совпадают")
    if any(st.cards[h]["pan"] == pan for h in rq.user["cards"]):
        fail(400, "Карта уже привязана")
    h = secrets.token_hex(16)
    phone = b.get("phone") or rq.user["phone"]
    st.pending_cards[h] = dict(pan=pan, owner=rq.user["phone"], phone=phone, code=gen_code(st.cfg["otp_length"]),
                               tries=0, sent=now(), exp=now() + st.cfg["otp_ttl_seconds"])
    st.sms(phone, st.pending_cards[h]["code"])
    return {"card_hash": h}

def pending_card(st, rq):
    p = st.pending_cards.get(str(rq.b("card_hash")))
    if not p or p["owner"] != rq.user["phone"]:
        fail(400, "Привязка карты не найдена, начните заново")
    return p

def h_card_send_sms(st, rq):
    p = pending_card(st, rq)
    wait = st.cfg["otp_resend_seconds"] - (now() - p["sent"])
    if wait > 0:
        fail(429, f"Повторная отправка возможна через {int(wait) + 1} сек.")
    p.update(code=gen_code(st.cfg["otp_length"]), tries=0, sent=now(), exp=now() + st.cfg["otp_ttl_seconds"])
    st.sms(p["phone"], p["code"])
    return {"reason": "Код отправлен"}

def h_card_verify(st, rq):
    p, h = pending_card(st, rq), str(rq.b("card_hash"))
    if p["exp"] < now():
        fail(400, "Срок действия кода истёк, запросите новый")
    if str(rq.b("verification_code")).strip() != p["code"]:
        p["tries"] += 1
        if p["tries"] >= st.cfg["otp_max_tries"]:
            del st.pending_cards[h]
            fail(400, "Превышено число попыток, начните привязку заново")
        fail(400, "Неверный код")
    del st.pending_cards[h]
    st.attach(rq.user, p["pan"], h)                  # the card keeps the hash the app already holds
    st.notify(rq.user, "card", "Карта привязана", f"Карта ****{p['pan'][-4:]} привязана к приложению", "notif_card.png")
    return {"reason": "Карта привязана", "card_hash": h}

# ============================================================================= handlers: transfers
def h_rates(st, rq):
    op = rq.params["operation_type"]
    if op not in st.d["fees"]:
        fail(400, "Неизвестный тип операции")
    f = st.d["fees"][op]
    return {"default": f["default"], "with_prefix": f.get("with_prefix", [])}

def check_card_account(st, spec, account):
    rx = spec["op"].get("account_reg_exp")
    if rx and (not re.search(rx, account) or not luhn(account)):
        fail(400, "Неверный номер карты получателя")

def h_transfer_precheck(st, rq):
    spec = st.op_spec(rq.params["type"], rq.params["service_id"])
    account = digits(rq.params["account"])
    check_card_account(st, spec, account)
    b = st.bank.get(account)
    if not b and spec["op"].get("registry_required"):
        fail(400, "Карта получателя не найдена")
    return dict(client_name=short_name(b["holder"]) if b else "", is_identified=bool(b),
                card_fee_confirm=bool(b and b.get("receive_fee_desc")), card_fee_desc=(b or {}).get("receive_fee_desc", ""))

def needs_otp(st, card_type, amount):
    r = st.cfg["transfer_otp"]
    return card_type in r["card_types"] or amount >= r["min_amount"]

def source(st, rq, card_hash, payment_method, spec, account):
    """-> (card or None, card_type, currency, fee row). Unknown card_hash ("MVM", "KM", "") = pay on the web page."""
    card = st.user_card(rq.user, card_hash)
    if card:
        b = st.bank[card["pan"]]
        if card["status"] != "ATTACHED":
            fail(400, "Карта заморожена")
        ctype, cur = b["type"], b["currency"]
    else:
        ctype = payment_method or {"MVM": "MVM", "KM": "HALYK"}.get(card_hash, "")
        cur = None
    f = st.pick_fee(spec, ctype, cur, account)
    if not f:
        fail(400, "Оплата с этой карты недоступна для данной операции")
    return card, ctype, f["from_cur_iso"], f

def priced(st, f, amount, spec):
    if amount < f["min_sum"] or (f["max_sum"] and amount > f["max_sum"]):
        fail(400, f"Сумма должна быть от {f['min_sum']:g} до {f['max_sum']:g} {f['from_cur_iso']}")
    fee = st.fee_of(f, amount)
    net = amount - fee
    if net <= 0:
        fail(400, "Сумма меньше комиссии")
    credited = r2(net / f["buy"] if spec["op"].get("divide_by_rate") else net * f["buy"])
    return dict(amount=amount, fee=fee, credited=credited, rate=f["buy"], from_cur=f["from_cur_iso"], to_cur=f["to_cur_iso"])

def card_fields(st, card, ctype):
    if not card:
        return dict(from_card_type=ctype)
    b = st.bank[card["pan"]]
    return dict(src_pan=card["pan"], debit_card=mask_pan(card["pan"]), from_card_id=card["id"], from_card_type=ctype,
                sender=b["holder"])

def start_transfer(st, rq, unknown):
    account = str(rq.b("account")).strip()
    spec = st.op_spec(str(rq.b("transfer_type")), rq.b("service_id", 0))
    svc = spec["service"]
    if svc:
        if not re.search(svc["account"]["reg_exp"], account):
            fail(400, f"Неверный формат: {loc(svc['account']['decl_name_title'], 'ru')}")
    else:
        account = digits(account)
        check_card_account(st, spec, account)
        if spec["op"].get("registry_required") and account not in st.bank:
            fail(400, "Карта получателя не найдена")
    ch = "" if unknown or rq.b("from_unknown") is True else str(rq.b("card_hash"))
    card, ctype, cur, f = source(st, rq, ch, str(rq.b("payment_method")), spec, account)
    price = priced(st, f, amount_of(rq.b("amount")), spec)
    credit_pan = account if account in st.bank and (not svc or svc.get("credits_card")) else None
    t = st.new_trans(rq.user["phone"] if rq.user else None, oper_type=spec["name"], title=spec["title"], image=spec["image"],
                     service_id=svc["service_id"] if svc else 0, account=account, credit_pan=credit_pan,
                     description=(mask_pan(account) if not svc or svc.get("credits_card") or svc["oper_type"] == "visadirect" else account),
                     receiver=str(rq.b("receiver")) or (st.bank[account]["holder"] if account in st.bank else ""),
                     **card_fields(st, card, ctype), **price)
    if rq.b("sender"):
        t["sender"] = str(rq.b("sender"))
    if card and ctype in ("KM", "VISA"):
        b = st.bank[card["pan"]]
        if b.get("balance") is not None and b["balance"] < price["amount"]:
            t["status"] = "FAILED"
            fail(400, "Недостаточно средств на карте")
        if spec["name"] == "visadirect" and needs_otp(st, ctype, price["amount"]):
            st.start_otp(t, rq.user["phone"])
            return 202, dict(payment_url="", trans_id=t["id"], phone=mask_phone(rq.user["phone"]), status="NEED_VERIFY")
        st.execute(t)
        return dict(payment_url="", trans_id=t["id"], phone="", status=t["status"])
    return dict(payment_url=st.open_web(t, rq.base), trans_id=t["id"], phone="", status="PENDING")

def h_transfer(st, rq):
    return start_transfer(st, rq, unknown=False)

def h_transfer_unknown(st, rq):
    return start_transfer(st, rq, unknown=True)

def h_transfer_russia(st, rq):
    spec = st.op_spec("transfer_to_russia")
    account = digits(rq.b("card_number"))
    check_card_account(st, spec, account)
    card = st.user_card(rq.user, str(rq.b("card_hash"))) or fail(400, "Выберите карту списания")
    card, ctype, cur, f = source(st, rq, card["hash"], "", spec, account)
    if ctype not in ("KM", "VISA"):
        fail(400, "Перевод возможен только с карт Корти Милли и Visa")
    price = priced(st, f, amount_of(rq.b("amount")), spec)
    t = st.new_trans(rq.user["phone"], oper_type="transfer_to_russia", title=spec["title"], image=spec["image"], account=account,
                     description=mask_pan(account), credit_pan=account if account in st.bank else None,
                     receiver=st.bank[account]["holder"] if account in st.bank else "", **card_fields(st, card, ctype), **price)
    b = st.bank[card["pan"]]
    if b.get("balance") is not None and b["balance"] < price["amount"]:
        t["status"] = "FAILED"
        fail(400, "Недостаточно средств на карте")
    if needs_otp(st, ctype, price["amount"]):
        st.start_otp(t, rq.user["phone"])
        return 202, dict(phone=mask_phone(rq.user["phone"]), status="NEED_VERIFY", tranId=t["id"])
    st.execute(t)
    return {"reason": "Перевод выполнен", "trans_id": t["id"], "status": t["status"]}

def otp_trans(st, rq):
    t = st.trans.get(to_int(rq.b("transId"), "transId"))
    if not t or t["owner"] != rq.user["phone"] or t["status"] != "PENDING" or not t["otp"]:
        fail(400, "Операция не найдена или уже завершена")
    return t

def h_verify(st, rq):
    t = otp_trans(st, rq)
    o = t["otp"]
    if o["exp"] < now():
        t["status"] = "FAILED"
        fail(400, "Срок действия кода истёк, операция отменена")
    if str(rq.b("verification_code")).strip() != o["code"]:
        o["tries"] += 1
        if o["tries"] >= st.cfg["otp_max_tries"]:
            t["status"] = "FAILED"
            fail(400, "Превышено число попыток, операция отменена")
        fail(406, f"Неверный код. Осталось попыток: {st.cfg['otp_max_tries'] - o['tries']}")
    t["otp"] = None
    st.execute(t)
    return {"reason": "Операция выполнена", "trans_id": t["id"], "status": t["status"]}

def h_resend(st, rq):
    t = otp_trans(st, rq)
    wait = st.cfg["transfer_otp"].get("resend_seconds", st.cfg["otp_resend_seconds"]) - (now() - t["otp"]["sent"])
    if wait > 0:
        fail(429, f"Повторная отправка возможна через {int(wait) + 1} сек.")
    st.start_otp(t, t["otp"]["phone"])
    return {"reason": "Код отправлен"}

# ----------------------------------------------------------------------------- lahza (by phone)
def lahza_phone(raw):
    p = digits(raw)
    p = p[3:] if len(p) == 12 and p.startswith("992") else p
    if len(p) != 9:
        fail(400, "Введите номер телефона из 9 цифр")
    return "992" + p

def lahza_card_holder(st, phone):
    u = st.users.get(phone)
    for h in (u["cards"] if u else []):
        c, b = st.cards[h], st.bank[st.cards[h]["pan"]]
        if c["status"] == "ATTACHED" and b["type"] == "KM" and b["currency"] == "TJS":
            return b["holder"]
    return None

def h_lahza_precheck(st, rq):
    phone = lahza_phone(rq.params["phone"])
    holder = lahza_card_holder(st, phone)
    base = dict(enable_timer=False, timer_millisecond=0, block_button=False, lahza_plan_b=False)
    if holder:
        return dict(base, show_confirmation=False, client_name=short_name(holder), description="", add_info="",
                    choose_office_loc=False, office_loc_list=[])
    return dict(base, show_confirmation=True, client_name="Получатель не найден среди клиентов с картой",
                description="Перевод будет ждать получателя в офисе банка",
                add_info="Получатель заберёт деньги в офисе выбранного региона по паспорту в течение 30 дней",
                choose_office_loc=True, office_loc_list=st.d["regions"])

def lahza_transfer(st, rq, unknown):
    phone = lahza_phone(rq.b("phone_number"))
    spec = st.op_spec("korti_milli")
    holder = lahza_card_holder(st, phone)
    region = str(rq.b("office_location"))
    if not holder and region not in [loc(r, "ru") for r in st.d["regions"]]:
        fail(400, "Выберите регион получения перевода")
    ch = "" if unknown or rq.b("from_unknown") is True else str(rq.b("card_hash"))
    card, ctype, cur, f = source(st, rq, ch, str(rq.b("payment_method")), spec, phone)
    price = priced(st, f, amount_of(rq.b("amount")), spec)
    t = st.new_trans(rq.user["phone"] if rq.user else None, oper_type="transfer_to_km_by_number", title=spec["title"], image=spec["image"],
                     account=phone[3:], description=mask_phone(phone), recipient_phone=phone, region="" if holder else region,
                     receiver=holder or "", **card_fields(st, card, ctype), **price)
    return {"payment_url": st.open_web(t, rq.base), "trans_id": t["id"], "reason": ""}

def h_lahza_known(st, rq):
    return lahza_transfer(st, rq, unknown=False)

def h_lahza_unknown(st, rq):
    return lahza_transfer(st, rq, unknown=True)

# ============================================================================= handlers: profile, history
def h_phone_precheck(st, rq):
    p = digits(rq.params["phone"])
    full = "992" + p if len(p) == 9 else p
    local = full[3:] if full.startswith("992") else p
    out, cards = [], []
    for b in st.bank.values():
        if b.get("phone") == full and b["type"] == "KM":
            tpl = st.template(b)
            cards.append(dict(service_id=0, title=f"{tpl.get('card_brand', '')} · {b.get('bank', '')}",
                              subtitle=mask_pan(b["pan"]), account=b["pan"], image_name=tpl.get("logo_url", "")))
    if cards:
        out.append(dict(title="Карты получателя", trans_type="transfer_to_km", service_list=cards))
    mobile = [s for s in st.d["services"] if any(local.startswith(x) for x in s.get("phone_prefixes", []))]
    wallets = [s for s in st.d["services"] if s["oper_type"] == "wallets" and local in s.get("accounts", {})]
    for title, svcs in (("Мобильная связь", mobile), ("Электронные кошельки", wallets)):
        if svcs and len(local) == 9:
            out.append(dict(title=title, trans_type="service_payment", service_list=[
                dict(service_id=s["service_id"], title=s["service_name"], subtitle=mask_phone(full), account=local,
                     image_name=s["image_name"]) for s in svcs]))
    return out

def h_contacts(st, rq):
    if not isinstance(rq.body, list):
        fail(400, "Ожидается список контактов")
    out = []
    for c in rq.body:
        if not isinstance(c, dict):
            fail(400, "Неверный формат контакта")
        phones = []
        for n in [x for x in c.get("phone_list") or [] if isinstance(x, dict)]:
            full = st.full_phone(n.get("contact_phone"), n.get("country_code") or "")
            u = st.users.get(full)
            has_card = any(b.get("phone") == full and b["type"] == "KM" and st.own_bank(b) for b in st.bank.values())
            phones.append(dict(has_humo_online=u is not None, has_humo_card=has_card,
                               country_code=n.get("country_code") or "", contact_phone=n.get("contact_phone") or ""))
        if rq.user:
            rq.user["contacts"][c.get("contact_id", 0)] = dict(name=c.get("contact_full_name", ""), phones=phones)
        out.append(dict(contact_id=c.get("contact_id", 0), phone_list=phones))
    return out

def h_send_device(st, rq):
    d = str(rq.b("device_id")).strip()
    if not d:
        fail(400, "Пустой device_id")
    if d not in rq.user["device_ids"]:
        rq.user["device_ids"].append(d)
    return {"notification_enabled": rq.user["notif_enabled"]}

def h_switch_notif(st, rq):
    rq.user["notif_enabled"] = not rq.user["notif_enabled"]
    return {"notification_enabled": rq.user["notif_enabled"],
            "reason": "Уведомления включены" if rq.user["notif_enabled"] else "Уведомления выключены"}

def h_notifications(st, rq):
    items = sorted(rq.user["notifs"], key=lambda n: -n["id"])
    out = []
    for n in page(items, rq.params["offset"], st.cfg["page_size"]):
        out.append(dict(id=n["id"], notif_type=n["notif_type"], notif_title=n["notif_title"], notif_content=n["notif_content"],
                        image_name=n["image_name"], create_date=iso(n["created"]), notifyIsNotRead=n["unread"]))
        n["unread"] = False
    return out

def h_transactions(st, rq):
    mine = sorted((t for t in st.trans.values() if t["owner"] == rq.user["phone"]), key=lambda t: -t["id"])
    return [st.trans_json(t) for t in page(mine, rq.params["offset"], st.cfg["page_size"])]

def h_receipt(st, rq):
    t = st.trans.get(to_int(rq.q("transId"), "transId"))
    if not t or t["owner"] != rq.user["phone"]:
        fail(400, "Операция не найдена")
    rows = [("Операция", loc(t["title"], rq.lang)), ("Номер операции", t["id"]), ("Дата", dotted(t["done"] or t["created"])),
            ("Статус", t["status"]), ("Карта списания", t["debit_card"] or "—"), ("Получатель", t["description"]),
            ("Сумма", f"{t['amount']:.2f} {t['from_cur']}"), ("Комиссия", f"{t['fee']:.2f} {t['from_cur']}"),
            ("К зачислению", f"{t['credited']:.2f} {t['to_cur']}")]
    return web_page("Квитанция", "<table>" + "".join(f"<tr><td>{html.escape(k)}</td><td><b>{html.escape(str(v))}</b></td></tr>"
                                                     for k, v in rows) + "</table>")

def model_json(st, m):
    return {k: v for k, v in m.items() if k not in ("trans_id", "owner")}

def h_models_get(st, rq):
    return [model_json(st, m) for m in reversed(rq.user["models"])]

def h_models_add(st, rq):
    name = str(rq.b("model_name")).strip()
    if not name:
        fail(400, "Название не может быть пустым")
    op = str(rq.b("operation_type"))
    sid = to_int(rq.b("service_id"), "service_id")
    svc = st.services.get(sid)
    spec = next((o for k, o in st.d["operations"].items() if k == op or op in o.get("aliases", [])), None)
    if not svc and not spec and op not in ("transfer_to_km", "transfer_to_uz"):
        fail(400, "Неизвестный тип операции")
    fees = st.d["service_fee_lists"][svc["fee_list"]] if svc else st.d["fees"].get(op, {}).get("default", [])
    f = next((x for x in fees if x["card_type"] == str(rq.b("from_card_type"))), fees[0] if fees else {})
    m = dict(id=st.next("model"), amount=amount_of(rq.b("amount")) if rq.b("amount", 0) else 0.0, model_name=name, operation_type=op,
             service_name=svc["service_name"] if svc else (spec or {}).get("title", op), service_id=sid,
             account=str(rq.b("account")), has_pre_check=bool(svc and svc["has_pre_check"]),
             image_name=svc["image_name"] if svc else (spec or {}).get("image_name", ""), amount_label=f.get("amount_label", ""),
             currency_label=f.get("from_cur_iso", ""), from_card_id=to_int(rq.b("from_card_id"), "from_card_id"),
             sender=str(rq.b("sender")), receiver=str(rq.b("receiver")), from_card_type=str(rq.b("from_card_type")),
             trans_id=to_int(rq.b("trans_id"), "trans_id"))
    rq.user["models"].append(m)
    t = st.trans.get(m["trans_id"])
    if t and t["owner"] == rq.user["phone"]:
        t["model"] = True
    return {"reason": "Добавлено в избранное", "id": m["id"]}

def h_models_delete(st, rq):
    mid = int(rq.params["model_id"])
    m = next((m for m in rq.user["models"] if m["id"] == mid), None) or fail(400, "Избранное не найдено")
    rq.user["models"].remove(m)
    for t in st.trans.values():
        if t["id"] == m["trans_id"]:
            t["model"] = False
    return {"reason": "Удалено из избранного"}

# ============================================================================= web pages (3-D Secure / other bank form / FAQ / support chat)
def web_page(title, body):
    doc = (f"<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
           f"<title>{html.escape(title)}</title><style>body{{font-family:sans-serif;margin:16px}}input{{display:block;width:100%;"
           f"margin:6px 0 12px;padding:8px}}button{{padding:10px 16px;margin-right:8px}}.err{{color:#c00}}td{{padding:4px 8px}}</style>"
           f"</head><body><h2>{html.escape(title)}</h2>{body}</body></html>")
    return Raw(200, doc.encode())

def to_return(st):
    return Raw(302, b"", headers={"Location": st.cfg["return_url"]})

def card_form(action, error="", extra_fields="", note=""):
    err = f"<p class='err'>{html.escape(error)}</p>" if error else ""
    return (f"{note}{err}<form method='get' action='{action}'>{extra_fields}"
            "<label>Номер карты<input name='pan' inputmode='numeric' autocomplete='cc-number'></label>"
            "<label>Срок действия (ММ/ГГ)<input name='exp' placeholder='12/27'></label>"
            "<label>Имя держателя<input name='holder'></label>")

def read_card_form(rq):
    pan, exp = digits(rq.q("pan")), digits(rq.q("exp"))
    if not luhn(pan):
        fail(400, "Неверный номер карты")
    if len(exp) != 4 or not 1 <= int(exp[:2]) <= 12 or (2000 + int(exp[2:]), int(exp[:2])) < (datetime.now().year, datetime.now().month):
        fail(400, "Неверный или истёкший срок действия")
    return pan, exp, " ".join(rq.q("holder").upper().split())

def h_web_pay(st, rq, error=""):
    t = st.trans.get(st.web.get(rq.params["tok"], -1))
    if not t:
        return Raw(404, b"<h1>Payment not found</h1>")
    if t["status"] != "PENDING":
        return web_page("Операция завершена", f"<p>Статус: {html.escape(t['status'])}</p><a href='{st.cfg['return_url']}'>Вернуться</a>")
    act = f"/web/pay/{rq.params['tok']}/submit"
    summary = (f"<p>{html.escape(loc(t['title'], rq.lang))}: <b>{t['amount']:.2f} {t['from_cur']}</b>, комиссия {t['fee']:.2f}, "
               f"к зачислению {t['credited']:.2f} {t['to_cur']}<br>Получатель: {html.escape(t['description'])}</p>")
    if t["src_pan"]:
        form = (f"{summary}<p class='err'>{html.escape(error)}</p><form method='get' action='{act}'>"
                f"<p>Карта {mask_pan(t['src_pan'])}</p><label>CVV<input name='cvv' inputmode='numeric'></label>")
    else:
        form = card_form(act, error, note=summary) + "<label>CVV<input name='cvv' inputmode='numeric'></label>"
    form += ("<button name='action' value='pay'>Оплатить</button><button name='action' value='cancel'>Отмена</button></form>")
    return web_page("Подтверждение оплаты", form)

def h_web_pay_submit(st, rq):
    t = st.trans.get(st.web.get(rq.params["tok"], -1))
    if not t or t["status"] != "PENDING":
        return h_web_pay(st, rq)
    if rq.q("action") == "cancel":
        t["status"] = "CANCELLED"
        return to_return(st)
    entered = not t["src_pan"]
    try:
        if entered:
            pan, exp, _ = read_card_form(rq)
            b = st.bank.get(pan)
            if b and (b["exp"] != exp or b["cvv"] != rq.q("cvv")):
                fail(400, "Данные карты неверны")
            if b and b["currency"] != t["from_cur"]:
                fail(400, f"Нужна карта в валюте {t['from_cur']}")
            t.update(src_pan=pan, debit_card=mask_pan(pan), sender=b["holder"] if b else rq.q("holder").upper())
        elif rq.q("cvv") != (st.bank[t["src_pan"]]["cvv"] or rq.q("cvv")) or not re.fullmatch(r"\d{3}", rq.q("cvv")):
            fail(400, "Неверный CVV")
        st.execute(t)
    except ApiError as e:
        t["status"] = "PENDING"                 # the payer may retry or cancel on the page
        if entered:
            t.update(src_pan=None, debit_card="", sender="")
        return h_web_pay(st, rq, error=e.body["reason"])
    return to_return(st)

def h_web_attach(st, rq, error=""):
    f = st.attach_forms.get(rq.params["ext"])
    if not f or f["exp"] < now():
        return Raw(404, b"<h1>Form expired</h1>")
    note = "<p>Привязка карты другого банка (МИР, Visa, Mastercard банков России и других стран).</p>"
    body = card_form(f"/web/attach/{rq.params['ext']}/submit", error, note=note)
    return web_page("Привязка карты", body + "<button name='action' value='attach'>Привязать</button>"
                                             "<button name='action' value='cancel'>Отмена</button></form>")

def h_web_attach_submit(st, rq):
    f = st.attach_forms.get(rq.params["ext"])
    if not f or f["exp"] < now():
        return Raw(404, b"<h1>Form expired</h1>")
    if rq.q("action") == "cancel":
        return to_return(st)
    u = st.users.get(f["owner"])
    try:
        pan, exp, holder = read_card_form(rq)
        b = st.bank.get(pan)
        if b and (b["type"] in ("KM", "VISA") and st.own_bank(b) or b["type"] == "KM"):
            fail(400, "Карты Корти Милли и Visa банка привязываются в приложении")
        if b and b["exp"] != exp:
            fail(400, "Данные карты неверны")
        if len(holder.split()) < 2:
            fail(400, "Укажите имя и фамилию держателя")
        if any(st.cards[h]["pan"] == pan for h in u["cards"]):
            fail(400, "Карта уже привязана")
    except ApiError as e:
        return h_web_attach(st, rq, error=e.body["reason"])
    if not b:
        st.bank[pan] = dict(pan=pan, type="MVM", bank_abbr="EXT", bank="Другой банк", holder=holder, exp=exp, cvv="",
                            currency="RUB", balance=None, statement=[])
    st.attach(u, pan)
    del st.attach_forms[rq.params["ext"]]
    u["attach_ext"] = None
    st.notify(u, "card", "Карта привязана", f"Карта ****{pan[-4:]} другого банка привязана", "notif_card.png")
    return to_return(st)

def h_web_chat(st, rq):
    rows = "".join(f"<p><small>Вы, {t}</small><br>{html.escape(m)}</p>" for t, m in st.chat) or "<p>Напишите нам, мы ответим здесь.</p>"
    return web_page("Чат поддержки", rows + "<form method='get' action='/web/chat/send'><input name='text' autocomplete='off'>"
                                            "<button>Отправить</button></form>")

def h_web_chat_send(st, rq):
    if rq.q("text").strip():
        st.chat.append((datetime.now().strftime("%H:%M"), rq.q("text").strip()))
    return Raw(302, b"", headers={"Location": "/web/chat"})     # back to the conversation; a reload sends nothing twice

# ============================================================================= routing table
NONE, OPT, USER = "none", "optional", "user"   # auth: not used / used if present / required

ROUTES = [
    # sign-in, session, PIN (priority 1)
    ("POST", "v1/otp", NONE, h_otp),
    ("POST", "v1/otp_check", NONE, h_otp_check),
    ("POST", "v1/registration", NONE, h_registration),
    ("POST", "v1/auth", NONE, h_auth),
    ("POST", "v1/refresh", NONE, h_refresh),
    ("POST", "v1/check_pin_code", USER, h_check_pin),
    ("POST", "v1/change_pin_code", USER, h_change_pin),
    ("GET", "v2/get_user_country", OPT, h_user_country),
    ("GET", "v2/countries", OPT, h_countries),
    ("GET", "v1/phone_pre_check/{phone}", OPT, h_phone_precheck),
    # reference data, help
    ("GET", "v2/payment_type", OPT, h_payment_types),
    ("GET", "v2/get_opertype_old", OPT, h_opertype),
    ("GET", "v2/user_info", OPT, h_advice),
    ("GET", "v1/help", OPT, h_help),
    ("GET", "api/v1/get_image/{name}", NONE, h_image),
    # services
    ("GET", "v1/service/categories", OPT, h_categories),
    ("GET", "v1/service/get_services_list/{service_id}", OPT, h_services_list),
    ("GET", "v1/service/get_service_info/{service_id}", OPT, h_service_info),
    ("GET", "v1/service/search/{name}", OPT, h_service_search),
    ("POST", "v1/service/precheck", OPT, h_service_precheck),
    # cards (fixed paths before the {card_type} ones)
    ("GET", "v1/cards/list", USER, h_cards_list),
    ("GET", "v1/cards/other/attach", USER, h_attach_other),
    ("GET", "v1/cards/rates_and_fee/{operation_type}", OPT, h_rates),
    ("POST", "v1/cards/change_label", USER, h_card_label),
    ("POST", "v1/cards/visa/changepin", USER, h_visa_pin),
    ("POST", "v1/cards/transfer/verify", USER, h_verify),
    ("POST", "v1/cards/transfer/resend", USER, h_resend),
    ("POST", "v1/cards/transfer_to_russia", USER, h_transfer_russia),
    ("POST", "v1/cards/other/transfer", USER, h_transfer),
    ("POST", "v1/cards/other/transfer_from_unknown", OPT, h_transfer_unknown),
    ("POST", "v1/cards/{card_type}/info", USER, h_card_info),
    ("POST", "v1/cards/{card_type}/pan", USER, h_card_pan),
    ("GET", "v1/cards/{card_type}/statement/{card_hash}", USER, h_card_statement),
    ("POST", "v1/cards/{card_type}/detach", USER, h_card_detach),
    ("POST", "v1/cards/{card_type}/change_status", USER, h_card_status),
    ("POST", "v1/cards/{card_type}/attach", USER, h_card_attach),
    ("POST", "v1/cards/{card_type}/send_sms", USER, h_card_send_sms),
    ("POST", "v1/cards/{card_type}/verify", USER, h_card_verify),
    # transfers
    ("GET", "v1/transfer_precheck_new/{type}/{account}/{service_id}", OPT, h_transfer_precheck),
    ("GET", "v1/lahza/pre_check/{phone}", OPT, h_lahza_precheck),
    ("POST", "v1/lahza/transfer_by_phone_number", USER, h_lahza_known),
    ("POST", "v1/lahza_transfer_by_phone_number", OPT, h_lahza_unknown),
    # favourites, history, notifications, device
    ("GET", "v1/payment_model/get", USER, h_models_get),
    ("POST", "v1/payment_model/add", USER, h_models_add),
    ("GET", "v1/payment_model/delete/{model_id}", USER, h_models_delete),
    ("GET", "v1/transactslist/{offset}", USER, h_transactions),
    ("GET", "v1/receipt", USER, h_receipt),
    ("GET", "v1/get_notifications/{offset}", USER, h_notifications),
    ("GET", "v1/switch_notifications", USER, h_switch_notif),
    ("POST", "v1/send_device_id", USER, h_send_device),
    ("POST", "v1/user_contacts", OPT, h_contacts),
    # web pages opened in the app's WebView
    ("GET", "web/pay/{tok}", NONE, h_web_pay),
    ("GET", "web/pay/{tok}/submit", NONE, h_web_pay_submit),
    ("GET", "web/attach/{ext}", NONE, h_web_attach),
    ("GET", "web/attach/{ext}/submit", NONE, h_web_attach_submit),
    ("GET", "web/faq/{cat}/{idx}", NONE, h_faq_page),
    ("GET", "web/chat", NONE, h_web_chat),
    ("GET", "web/chat/send", NONE, h_web_chat_send),
]
COMPILED = [(m, re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", p) + "$"), a, h) for m, p, a, h in ROUTES]
INT_PARAMS = {"offset", "model_id", "service_id", "idx"}

def dispatch(st, rq):
    allowed = False
    for method, rx, mode, handler in COMPILED:
        m = rx.match(rq.path)
        if not m:
            continue
        allowed = True
        if method != rq.method:
            continue
        rq.params = {k: unquote(v) for k, v in m.groupdict().items()}
        for k in INT_PARAMS & set(rq.params):
            if not re.fullmatch(r"-?\d+", rq.params[k]):
                fail(400, f"Неверный параметр {k}")
        if not rq.path.startswith("web/"):
            v = rq.headers.get("version")
            if v and version_tuple(v) < version_tuple(st.cfg["min_app_version"]):
                fail(426, "Доступна новая версия приложения. Пожалуйста, обновитесь")
        if mode in (OPT, USER):
            if rq.token:
                s = st.access.get(rq.token)
                if not s or s["exp"] < now() or s["phone"] not in st.users:
                    fail(403, "Срок действия сессии истёк")
                rq.user = st.users[s["phone"]]
            elif mode == USER:
                fail(401, "Требуется вход в приложение")
        return handler(st, rq)
    fail(405 if allowed else 404, "Метод не поддерживается" if allowed else "Не найдено")

# ============================================================================= HTTP plumbing
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "HumoStub/1.0"
    store = None
    lock = threading.Lock()

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def serve(self, method):
        parts = urlsplit(self.path)
        lang = "ru"
        try:
            n = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(n) if n else b""
            try:
                body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
            except (UnicodeDecodeError, json.JSONDecodeError):
                fail(400, "Тело запроса не является JSON")
            base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
            rq = Req(method, parts.path.strip("/"), parse_qs(parts.query, keep_blank_values=True), self.headers, body, base)
            lang = rq.lang
            with self.lock:
                result = dispatch(self.store, rq)
        except ApiError as e:
            result = (e.status, e.body)
        except Exception:  # a bug here must still answer in the error contract
            traceback.print_exc()
            result = (500, {"reason": "Внутренняя ошибка сервера"})
        status, payload = result if isinstance(result, tuple) else (200, result)
        if isinstance(payload, Raw):
            status, data, ctype, headers = payload.status, payload.body, payload.ctype, payload.headers
        else:
            data = json.dumps(loc(payload, lang), ensure_ascii=False).encode("utf-8")
            ctype, headers = "application/json; charset=utf-8", {}
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers.items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("[stub] " + (fmt % args) + "\n")

def main(argv=None):
    ap = argparse.ArgumentParser(description="Stand-in backend for the app (local runs and tests only).")
    ap.add_argument("--port", type=int, default=None, help="port (default: env STUB_PORT or 8080; 0 = any free port)")
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"), help="seed data file")
    args = ap.parse_args(argv)
    port = args.port if args.port is not None else int(os.environ.get("STUB_PORT") or 8080)
    with open(args.data, encoding="utf-8") as fh:
        Handler.store = Store(json.load(fh))
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    srv.daemon_threads = True
    print(f"stub server listening on 127.0.0.1:{srv.server_address[1]}", flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()

if __name__ == "__main__":
    main()
