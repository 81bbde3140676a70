#!/usr/bin/env python3
"""Rewrite the block between the CLOSURE markers in pom.xml with the flat,
Gradle-like dependency list of build/roots.txt: highest version wins, KMP roots
replaced by their -android/-jvm artifact, type from each POM's packaging, and
every transitive dependency excluded (Maven's own resolution of AndroidX POMs
fails: AARs named as jars, [x] ranges, nearest-wins).  Dev-time tool, run from
the project dir after changing roots.txt: python3 build/closure.py
POMs are read from ~/.m2 and fetched with `mvn dependency:get` when missing."""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

REPO = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    return [(1, int(x)) if x.isdigit() else (0, x) for x in re.split(r'[.\-]', v)]

_poms = {}
def pom(g, a, v):
    if (g, a, v) in _poms:
        return _poms[g, a, v]
    path = f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    if not os.path.exists(path):
        subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom',
                        '-Dtransitive=false'], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL,
                       cwd=os.path.expanduser('~'))     # outside any pom: the reactor may not parse
    root = ET.parse(path).getroot() if os.path.exists(path) else None
    _poms[g, a, v] = root
    return root

def text(e, tag, default=''):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default

def props(root):
    p = {}
    parent = root.find(NS + 'parent')
    if parent is not None:
        pr = pom(text(parent, 'groupId'), text(parent, 'artifactId'), text(parent, 'version'))
        if pr is not None:
            p.update(props(pr))
    p['project.version'] = text(root, 'version') or (text(parent, 'version') if parent is not None else '')
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe:
            p[c.tag.replace(NS, '')] = (c.text or '').strip()
    return p

def subst(s, p):
    return re.sub(r'\$\{([^}]+)\}', lambda m: p.get(m.group(1), m.group(0)), s)

def clean(v):
    m = re.match(r'[\[(]([^,\])]*)', v)   # [1.2.3] or [1.2,2.0) -> lower bound
    return m.group(1) if m else v

def info(g, a, v):
    """-> (packaging, deps[(g,a,v,excl)], constraints[(g,a,v)])"""
    root = pom(g, a, v)
    if root is None:
        return 'jar', [], []
    p = props(root)
    deps, cons = [], []
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            if text(d, 'scope') != 'import' and text(d, 'version'):
                cons.append((subst(text(d, 'groupId'), p), text(d, 'artifactId'), clean(subst(text(d, 'version'), p))))
    de = root.find(NS + 'dependencies')
    for d in (de if de is not None else []):
        if text(d, 'scope', 'compile') not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        ver = clean(subst(text(d, 'version'), p))
        if not ver or '$' in ver:
            continue
        excl = {(text(x, 'groupId'), text(x, 'artifactId')) for x in d.iter(NS + 'exclusion')}
        deps.append((subst(text(d, 'groupId'), p), text(d, 'artifactId'), ver, excl))
    return text(root, 'packaging', 'jar'), deps, cons

def excluded(g, a, excl):
    return any(eg in (g, '*') and ea in (a, '*') for eg, ea in excl)

def resolve(roots):
    selected = {}
    for _ in range(30):
        requested, seen, stack = {}, set(), [(g, a, v, frozenset()) for g, a, v in roots]
        while stack:
            g, a, v, excl = stack.pop()
            requested.setdefault((g, a), set()).add(v)
            use = selected.get((g, a), v)
            if (g, a, use, excl) in seen:
                continue
            seen.add((g, a, use, excl))
            for dg, da, dv, dex in info(g, a, use)[1]:
                if not excluded(dg, da, excl):
                    stack.append((dg, da, dv, excl | frozenset(dex)))
        new = {ga: max(vs, key=vkey) for ga, vs in requested.items()}
        for (g, a), v in list(new.items()):        # sibling constraints (e.g. lifecycle-*)
            for cg, ca, cv in info(g, a, v)[2]:
                if (cg, ca) in new and vkey(cv) > vkey(new[cg, ca]):
                    new[cg, ca] = cv
        if new == selected:
            return selected
        selected = new
    sys.exit('no fixpoint')

def is_kmp_root(g, a, v):
    return any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, _, _ in info(g, a, v)[1])

def main():
    lines = [l.strip() for l in open('build/roots.txt') if l.strip() and not l.startswith('#')]
    split = lines.index('test:') if 'test:' in lines else len(lines)
    main_roots = [tuple(x.split(':')) for x in lines[:split]]
    test_roots = [tuple(x.split(':')) for x in lines[split + 1:]]
    everything, main_only = resolve(main_roots + test_roots), resolve(main_roots)
    out = []
    for (g, a), v in sorted(everything.items()):
        if is_kmp_root(g, a, v):
            continue
        typ = '<type>aar</type>' if info(g, a, v)[0] == 'aar' else ''
        scope = '' if (g, a) in main_only else '<scope>test</scope>'
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'{typ}{scope}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>\n')
    pom_text = open('pom.xml').read()
    begin, end = '<!-- CLOSURE BEGIN', '    <!-- CLOSURE END'
    i, j = pom_text.index(begin), pom_text.index(end)
    i = pom_text.index('\n', i) + 1
    open('pom.xml', 'w').write(pom_text[:i] + ''.join(out) + pom_text[j:])
    print(len(out), 'dependencies written to pom.xml')

if __name__ == '__main__':
    main()
