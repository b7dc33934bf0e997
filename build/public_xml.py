#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource defined under src/main/res whose name
stands in the three given R classes keeps the id that they give it. Run from the project's root."""
import glob
import os
import re
import xml.etree.ElementTree as ET

JAVA = 'src/main/java/com/dalvetra/ai/book/'
RES = 'src/main/res/'
ANDROID = '{http://schemas.android.com/apk/res/android}'


def r_ids():
    ids = {}
    for part in ('bookstory', 'literature', 'bookreading'):
        kind = None
        for line in open(JAVA + part + '/R.java', encoding='utf-8'):
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r'\s*(?:public static final int )?(\w+) = (0x[0-9a-fA-F]+|\d+);', line)
            if m and kind != 'styleable':
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined():
    found = set()
    for path in glob.glob(RES + '*/*'):
        folder, name = path.split('/')[-2:]
        kind = folder.split('-')[0]
        if kind != 'values':
            found.add((kind, name.split('.')[0]))
        if not name.endswith('.xml') or name == 'public.xml':
            continue
        root = ET.parse(path).getroot()
        for el in root.iter():
            for value in el.attrib.values():
                if value.startswith('@+id/'):
                    found.add(('id', value[5:]))
            if kind != 'values' or el is root or 'name' not in el.attrib:
                continue
            name_ = el.attrib['name'].replace('.', '_')
            tag = el.tag
            if tag == 'item' and 'type' in el.attrib:
                found.add((el.attrib['type'], name_))
            elif tag in ('string', 'color', 'dimen', 'style', 'attr', 'bool', 'integer'):
                found.add((tag, name_))
            elif tag in ('string-array', 'integer-array', 'array'):
                found.add(('array', name_))
            elif tag in ('enum', 'flag'):
                found.add(('id', name_))
    return found


def main():
    ids = r_ids()
    # aapt (v1) requires type 0x01 to be attr ("First type is not attr!"), but the R files put anim
    # there; no code reads an anim or attr id through them, so those two types take free ids.
    pinned = sorted((ids[key], key) for key in defined() if key in ids and key[0] not in ('anim', 'attr'))
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    # aapt (v1) checks public ids before it reads the layouts' @+id, so the pinned ids are
    # declared here too (a repeated id item is allowed).
    lines += ['    <item type="id" name="%s" />' % n for i, (k, n) in pinned if k == 'id']
    lines += ['    <public type="%s" name="%s" id="0x%08x" />' % (k, n, i) for i, (k, n) in pinned]
    lines.append('</resources>')
    with open(RES + 'values/public.xml', 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')
    print('%d resources pinned' % len(pinned))


if __name__ == '__main__':
    main()
